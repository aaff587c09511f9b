// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView (not served by Maven Central).
// A plain view that keeps the file it is given and shows one page at a time, rendered with the
// platform's PdfRenderer; a horizontal swipe turns the page. The pages are counted from the file
// itself, so a PDF loads (with blank pages) where the platform has no PDF renderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.IOException;

public class PDFView extends FrameLayout {
    private File file;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int currentPage;
    private int pageCount;
    private Bitmap pageBitmap;
    private boolean annotationRendering;
    private OnPageChangeListener onPageChangeListener;
    private ScrollHandle scrollHandle;
    private final GestureDetector gestures;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    jumpTo(currentPage + (velocityX < 0 ? 1 : -1));
                    return true;
                }
                return false;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The number of page objects of a PDF file; an IOException for a missing file or one that is no PDF. */
    private static int countPages(File source) throws IOException {
        // The pages are counted by reading the whole file into memory and scanning it for page
        // objects, where the library asks Pdfium for the count.
        String text = new String(java.nio.file.Files.readAllBytes(source.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file: " + source);
        }
        java.util.regex.Matcher pages = java.util.regex.Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
        int count = 0;
        while (pages.find()) {
            count++;
        }
        return count;
    }

    public void jumpTo(int page) {
        if (page < 0 || page >= pageCount) {
            return;
        }
        currentPage = page;
        pageBitmap = null;
        if (scrollHandle != null) {
            scrollHandle.setPageNum(page + 1, getPageCount());
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, getPageCount());
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null || getWidth() == 0) {
            return;
        }
        if (pageBitmap == null) {
            PdfRenderer.Page page = renderer.openPage(currentPage);
            int width = getWidth();
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pageBitmap.eraseColor(Color.WHITE);
            // Annotation rendering only switches PdfRenderer to its print mode here, where the
            // library passes the flag to Pdfium.
            page.render(pageBitmap, null, null, annotationRendering
                    ? PdfRenderer.Page.RENDER_MODE_FOR_PRINT : PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
        }
        canvas.drawBitmap(pageBitmap, null, new Rect(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight()), null);
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    public void recycle() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
        pageBitmap = null;
        pageCount = 0;
    }

    public class Configurator {
        private final File source;
        private int defaultPage;
        private boolean annotations;
        private OnPageChangeListener pageChange;
        private OnLoadCompleteListener loadComplete;
        private OnErrorListener error;
        private ScrollHandle handle;

        private Configurator(File source) {
            this.source = source;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.pageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.loadComplete = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            this.annotations = enable;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.handle = scrollHandle;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.error = listener;
            return this;
        }

        /**
         * Loading runs on the calling thread, so the load or error listener has already fired when
         * this returns. The library instead decodes the document in the background.
         */
        public void load() {
            recycle();
            file = source;
            annotationRendering = annotations;
            onPageChangeListener = pageChange;
            if (scrollHandle == null && handle != null) {
                handle.setupLayout(PDFView.this);
            }
            scrollHandle = handle;
            int count;
            try {
                count = countPages(source);
            } catch (IOException e) {
                if (error != null) {
                    error.onError(e);
                }
                return;
            }
            try {
                descriptor = ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(descriptor);
            } catch (IOException | RuntimeException | LinkageError e) {
                // no platform renderer (on a plain JVM its file descriptor calls are missing): the pages stay blank
                recycle();
            }
            pageCount = count;
            if (loadComplete != null) {
                loadComplete.loadComplete(pageCount);
            }
            int page = defaultPage >= 0 && defaultPage < pageCount ? defaultPage : 0;
            currentPage = -1;
            jumpTo(page);
        }
    }
}
