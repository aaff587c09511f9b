/*
 * Seeds monitor stocks into two monitors, opens the monitor list through the URL intent
 * ContentFactory builds for the monitor page, and checks its visible texts in order. Clicking the
 * first row under content opens FundMonitorActivity with that monitor's stocks. The first test
 * also checks the column titles and the row height, with texts measured at their real sizes; the
 * second checks that a flow below the int range is displayed.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The fund-flow monitor (its link, as a page links it): the server's monitors with their stock
 * counts; a monitor's row opens its stocks. (A tall screen, so that the list lays out all its rows.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class FundMonitorTest extends MainPageTestBase {

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the words take their real sizes
    public void monitorsListAndOneOpensItsStocks() throws Exception {
        // Two stocks share the first monitor's values and one stock gets other values, so the
        // first monitor's page must list the two and not the third.
        server.main.addMonitorStock(1, 3, "600000", "浦发银行", "10.00", "120000000", "2.10");
        server.main.addMonitorStock(1, 3, "600036", "招商银行", "35.00", "80000000", "1.50");
        server.main.addMonitorStock(2, 4, "600519", "贵州茅台", "1600.00", "-200000000", "-1.00");
        Activity monitors = StartSupport.start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/mainMonitor.htm"));
        // Waiting for the second monitor's title means both rows are laid out before the order is
        // read.
        waitFor(() -> StartSupport.visibleTexts(monitors).contains("中盘股"));
        List<String> texts = StartSupport.visibleTexts(monitors);
        // The first monitor's title comes first, then its flow label.
        assertEquals("小盘股", texts.get(0));
        assertEquals("资金流入", texts.get(1));

        ((android.view.ViewGroup) monitors.findViewById(com.caibuluo.app.R.id.content)).getChildAt(0).performClick();
        Activity stocks = startNext();
        assertTrue(stocks instanceof FundMonitorActivity);
        waitFor(() -> StartSupport.visibleTexts(stocks).contains("招商银行"));
        assertTrue(StartSupport.visibleTexts(stocks).contains("浦发银行"));
        assertFalse(StartSupport.visibleTexts(stocks).contains("贵州茅台"));
        // the column titles head the list, and a row is one line of figures
        int[] list = new int[2];
        // The list's top on screen; every title below must end at or above it.
        stocks.findViewById(com.caibuluo.app.R.id.stock_list).getLocationOnScreen(list);
        for (int id : new int[] {com.caibuluo.app.R.id.tv_title, com.caibuluo.app.R.id.title1, com.caibuluo.app.R.id.title2, com.caibuluo.app.R.id.title3}) {
            android.widget.TextView title = stocks.findViewById(id);
            int[] at = new int[2];
            title.getLocationOnScreen(at);
            assertTrue(title.getText() + " at " + at[1], title.isShown() && title.getWidth() > 0 && at[1] + title.getHeight() <= list[1]);
        }
        android.view.View row = StartSupport.shownText(stocks.getWindow().getDecorView(), "招商银行");
        // Climbs from the name's text view to the direct child of the RecyclerView, which is the
        // whole row.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        // At most 80 px, so the row keeps its figures on one line.
        assertTrue(row.getHeight() + " px", row.getHeight() <= 80);
    }

    @Test
    public void aFlowBeyondTheIntRangeShows() throws Exception {
        // Minus three billion is below the int minimum of -2147483648, and at 100000000 per 亿 it
        // reads -30亿.
        server.main.addMonitorStock(2, 4, "600519", "贵州茅台", "1600.00", "-3000000000", "-1.00");
        Activity monitors = StartSupport.start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/mainMonitor.htm"));
        waitFor(() -> StartSupport.visibleTexts(monitors).contains("中盘股"));

        ((android.view.ViewGroup) monitors.findViewById(com.caibuluo.app.R.id.content)).getChildAt(0).performClick();
        Activity stocks = startNext();
        waitFor(() -> StartSupport.visibleTexts(stocks).contains("贵州茅台"));
        assertTrue(StartSupport.visibleTexts(stocks).toString(), StartSupport.visibleTexts(stocks).contains("-30亿"));
    }
}
