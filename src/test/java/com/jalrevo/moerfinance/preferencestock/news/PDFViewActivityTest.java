/*
 * Robolectric test of the PDF viewer activity, started with the same three extras that
 * StockNewsContext.showFile passes: file path, title and the report's URL. It writes a tiny PDF
 * into the cache directory and checks that the viewer reports one page. It then checks that a
 * missing path finishes the activity with a toast and an ACTION_VIEW intent for the URL.
 */
package com.jalrevo.moerfinance.preferencestock.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caibuluo.app.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The PDF page of a stock's report (job 20), opened as StockNewsContext.showFile opens it: a
 * one-page PDF shows its page; a file that is not there closes the page and hands the report's
 * address on to another app.
 */
@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest extends StocksTestBase {

    /**
     * Only the file differs between the two cases; the title and URL are fixed so the handed-on
     * address can be asserted.
     */
    private static Intent showFile(File file) {
        return new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class)
                .putExtra(PDFViewActivity.KEY_FILE_PATH, file.getAbsolutePath())
                .putExtra(PDFViewActivity.KEY_TITLE, "浦发银行深度研究")
                .putExtra(PDFViewActivity.KEY_URL, "https://files.example/r.pdf");
    }

    @Test
    public void onePagePdfShowsAndAMissingFileIsHandedOn() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "r.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // A minimal hand-written PDF: a catalog, a page tree with Count 1 and one 200 by 200
            // page, so the viewer's page count must be exactly 1.
            out.write(("%PDF-1.4\n1 0 obj<</Type /Catalog /Pages 2 0 R>>endobj\n2 0 obj<</Type /Pages /Kids [3 0 R] /Count 1>>endobj\n"
                    + "3 0 obj<</Type /Page /Parent 2 0 R /MediaBox [0 0 200 200]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes("US-ASCII"));
        }
        Activity shown = StartSupport.start(showFile(pdf));
        assertFalse(shown.isFinishing());
        assertEquals(1, ((PDFView) shown.findViewById(R.id.pdf_view)).getPageCount());

        // The missing file sits in the same cache directory under a name that is never written.
        Activity missing = StartSupport.start(showFile(new File(pdf.getParentFile(), "none.pdf")));
        assertTrue(missing.isFinishing());
        assertEquals("文件尚未加载完成，请稍后打开", ShadowToast.getTextOfLatestToast());
        Intent handedOn = shadowOf(missing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals("https://files.example/r.pdf", handedOn.getDataString());
    }
}
