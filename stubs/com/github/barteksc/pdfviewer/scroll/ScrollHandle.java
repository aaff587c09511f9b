// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.scroll.ScrollHandle (not served by Maven Central).
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {
    void setupLayout(PDFView pdfView);

    void setPageNum(int pageNum, int pageCount);
}
