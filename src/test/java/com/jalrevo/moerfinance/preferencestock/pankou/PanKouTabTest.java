/*
 * Opens a stock page on a 2400dp-high screen, which gives the pankou sections room to lay out
 * together, and moves its pager to the second page. It checks that figures seeded on the test
 * server all appear as visible texts: the quote's flow fields, a capital-flow day, a stock-hero
 * trade, a commodity, and the board with its other member. It then taps the first concept row and
 * checks that it starts BoardActivity for that board's code.
 */
package com.jalrevo.moerfinance.preferencestock.pankou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The pankou (盘口) tab of a stock's page (job 12): today's capital flow, the concepts (boards) the
 * stock is in with their leading stock, its stock-hero list days, and the commodities of its
 * business, all from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PanKouTabTest extends StocksTestBase {

    @Test
    public void pankouShowsTheStocksFlowConceptsHeroDaysAndCommodities() throws Exception {
        seedStocks();
        server.stock.addStockQuote("601398", "工商银行", "5.20", "0.10", "1.96%");
        // Two stocks share BK0475, so the concept row has a member besides this stock; 工商银行 is
        // expected to be shown as the board's leading stock.
        server.stock.addBoardStock("BK0475", "银行", "600000");
        server.stock.addBoardStock("BK0475", "银行", "601398");
        // The flow fields are set on the quote of 600000, the stock whose page is opened below.
        server.stock.setQuoteField("600000", "super_in", "5000000");
        server.stock.setQuoteField("600000", "super_out", "2000000");
        server.stock.addCapitalFlowDay("600000", "2024-03-01", "3000000", "1000000", "500000", "0");
        server.stock.addStockHeroTrade("600000", "2024-03-01", "日涨幅偏离值达7%", "d1", "中信证券上海溧阳路", "5000000", "1000000", true, false);
        server.stock.addStockCommodity("600000", "AU", "黄金", "12%", "1.5");
        login();

        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        // Page index 1 of the first ViewPager found is the pankou tab; index 0 is the page shown
        // on opening.
        viewsOf(page, ViewPager.class).get(0).setCurrentItem(1);
        StartSupport.idleFor(Duration.ofSeconds(1));
        // All the sections' texts are awaited together before asserting, since each arrives
        // asynchronously.
        idleUntil(() -> StartSupport.visibleTexts(page).containsAll(java.util.Arrays.asList("银行", "+1.46%", "工商银行", "500.0", "300.0", "日涨幅偏离值达7%", "400万", "黄金", "12%")));
        List<String> texts = StartSupport.visibleTexts(page);
        // The first argument prints every visible text when the assertion fails.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("银行", "+1.46%", "工商银行", "500.0", "300.0",
                "日涨幅偏离值达7%", "400万", "黄金", "12%")));

        ((ViewGroup) page.findViewById(R.id.concept_item_container)).getChildAt(0).performClick();
        // The click on the first concept row only records the intent, which is read here.
        Intent board = shadowOf(page).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("BK0475", board.getStringExtra("key_board_code"));
    }
}
