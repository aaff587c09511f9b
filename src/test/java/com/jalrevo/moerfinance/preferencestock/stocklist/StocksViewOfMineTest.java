/*
 * Opens the viewpoint list with stock_of_mine set to "0" and checks it against mentions added to
 * the test server. The free and charge views switch between the free and the paid list, and a
 * mention with a price set on it shows only on the paid one. Across the tests, switching tabs
 * reads a list again without doubling its rows, a list that was first empty fills on a later load,
 * and a row's stock strip starts the stock page with its code.
 */
package com.jalrevo.moerfinance.preferencestock.stocklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * Stock viewpoints (job 24), opened as the content links open them: the free list and the paid
 * list of the articles that name a stock, with the stock's yield since, from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StocksViewOfMineTest extends StocksTestBase {

    @Test
    public void freeAndPaidViewpointsList() throws Exception {
        seedStocks();
        // The yield argument, 12.5 here, is expected on screen as 12.5%.
        server.stock.addStockMention("600000", "a1", "200001", "老王", "银行股估值修复", "2024-03-01", "12.5", "1.2");
        server.stock.addStockMention("000001", "a2", "200002", "小李", "平安的零售转型", "2024-03-05", "-3.0", "0.8");
        // Setting a price makes a2 a paid viewpoint, so the free tab must leave it out.
        server.stock.setStockMentionPrice("a2", "9.9");
        login();

        Activity views = open(StocksViewOfMineActivity.class, "stock_of_mine", "0");
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> StartSupport.visibleTexts(views).containsAll(java.util.Arrays.asList("银行股估值修复", "老王", "12.5%")));
        List<String> texts = StartSupport.visibleTexts(views);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("银行股估值修复", "老王", "12.5%")));
        assertFalse(texts.toString(), texts.contains("平安的零售转型"));

        // Switching to the paid tab loads a2, whose -3.0 yield shows as -3.0%.
        views.findViewById(R.id.charge).performClick();
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> StartSupport.visibleTexts(views).containsAll(java.util.Arrays.asList("平安的零售转型", "-3.0%")));
        texts = StartSupport.visibleTexts(views);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("平安的零售转型", "-3.0%")));
    }

    @Test
    public void tabSwitchShowsEachViewpointOnce() throws Exception {
        seedStocks();
        server.stock.addStockMention("600000", "a1", "200001", "老王", "银行股估值修复", "2024-03-01", "12.5", "1.2");
        server.stock.addStockMention("600000", "a3", "200001", "老王", "浦发的息差", "2024-03-02", "2.0", "0.1");
        server.stock.addStockMention("600000", "a4", "200001", "老王", "浦发的分红", "2024-03-03", "3.0", "0.2");
        server.stock.addStockMention("000001", "a2", "200002", "小李", "平安的零售转型", "2024-03-05", "-3.0", "0.8");
        server.stock.setStockMentionPrice("a2", "9.9");
        login();

        Activity views = open(StocksViewOfMineActivity.class, "stock_of_mine", "0");
        idleUntil(() -> StartSupport.visibleTexts(views).containsAll(java.util.Arrays.asList("银行股估值修复", "浦发的息差", "浦发的分红")));
        views.findViewById(R.id.charge).performClick();
        // The paid list is awaited first, so the free tab's later load comes after the tab has
        // really switched.
        idleUntil(() -> StartSupport.visibleTexts(views).contains("平安的零售转型"));
        // A viewpoint written meanwhile: once it shows on the free tab again, that tab's list has been read again.
        server.stock.addStockMention("600000", "a5", "200001", "老王", "浦发的拨备", "2024-03-04", "4.0", "0.3");
        views.findViewById(R.id.free).performClick();
        // Seeing a5 proves that the free list was read again, so the counts below test whether
        // that reload duplicates rows.
        idleUntil(() -> StartSupport.visibleTexts(views).contains("浦发的拨备"));
        List<String> texts = StartSupport.visibleTexts(views);
        for (String title : java.util.Arrays.asList("银行股估值修复", "浦发的息差", "浦发的分红", "浦发的拨备")) {
            // Each title must show once; rows appended to the old list on reload would make a
            // count of 2.
            assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, title));
        }
        // the picked tab looks unlike the other
        assertTrue(((android.widget.TextView) views.findViewById(R.id.free)).getCurrentTextColor()
                != ((android.widget.TextView) views.findViewById(R.id.charge)).getCurrentTextColor());
    }

    @Test
    public void viewpointsWrittenAfterAnEmptyListShowOnItsNextLoad() throws Exception {
        seedStocks();
        login();

        Activity views = open(StocksViewOfMineActivity.class, "stock_of_mine", "0");
        // no viewpoint yet: the free list gives way to the empty view
        waitFor(() -> viewsOf(views, android.widget.ListView.class).isEmpty());
        // The mention is added only after the empty state shows, so the first load certainly read
        // none.
        server.stock.addStockMention("600000", "a1", "200001", "老王", "银行股估值修复", "2024-03-01", "12.5", "1.2");
        // Going to the paid tab and back makes the free list load again, after it had been
        // replaced by the empty view.
        views.findViewById(R.id.charge).performClick();
        views.findViewById(R.id.free).performClick();
        idleUntil(() -> StartSupport.visibleTexts(views).contains("银行股估值修复"));
        List<String> texts = StartSupport.visibleTexts(views);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("银行股估值修复", "老王", "12.5%")));
    }

    @Test
    public void aViewpointsStockStripOpensTheStock() throws Exception {
        seedStocks();
        server.stock.addStockMention("600000", "a1", "200001", "老王", "银行股估值修复", "2024-03-01", "12.5", "1.2");
        login();

        Activity views = open(StocksViewOfMineActivity.class, "stock_of_mine", "0");
        waitFor(() -> StartSupport.visibleTexts(views).contains("银行股估值修复"));
        // findViewById returns the first stock strip in the hierarchy, which here is the only
        // row's, for 600000.
        views.findViewById(R.id.stock_message_content).performClick();
        android.content.Intent stock = org.robolectric.Shadows.shadowOf(views).getNextStartedActivity();
        assertEquals(com.jalrevo.moerfinance.preferencestock.StockDetailActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("600000", stock.getStringExtra("stock_code"));
    }
}
