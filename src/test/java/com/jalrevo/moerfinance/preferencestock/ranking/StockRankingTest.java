/*
 * Opens the page of an index and checks its four tab titles. It then moves the pager to a ranking
 * page and waits until three ListViews hold rows, read in order as the gainers, decliners and
 * turnover rankings. The top row of each, and the turnover rate on the turnover list, are checked
 * against quote fields set on the test server.
 */
package com.jalrevo.moerfinance.preferencestock.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.core.preferencestock.model.StockReport;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * An index's page (jobs 10, 14): its tabs are the dynamics and the gainers, decliners and turnover
 * rankings of the market's stocks on the server, each in its order.
 */
@RunWith(RobolectricTestRunner.class)
public class StockRankingTest extends StocksTestBase {

    @Test
    public void indexPageRanksTheMarketsStocks() throws Exception {
        seedStocks();
        server.stock.addStockQuote("601398", "工商银行", "5.20", "0.10", "1.96%");
        // Turnover rates give the turnover ranking a known top: 000001 at 3.5 ranks above 600000
        // at 0.8.
        server.stock.setQuoteField("000001", "turnover_rate", "3.5");
        server.stock.setQuoteField("600000", "turnover_rate", "0.8");
        server.stock.addStockQuote("sh000001", "上证指数", "3050.12", "12.30", "0.40%");
        server.stock.setStockTag("sh000001", 1, 3);
        login();

        Activity page = open(StockDetailActivity.class, "stock_code", "sh000001", "stock_name", "上证指数");
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> StartSupport.visibleTexts(page).containsAll(java.util.Arrays.asList("动态", "涨幅榜", "跌幅榜", "换手率榜")));
        assertTrue(StartSupport.visibleTexts(page).containsAll(java.util.Arrays.asList("动态", "涨幅榜", "跌幅榜", "换手率榜")));
        // Page 2 is a ranking tab, and the wait below expects three filled ranking lists to exist
        // with it.
        viewsOf(page, ViewPager.class).get(0).setCurrentItem(2);
        StartSupport.idleFor(Duration.ofSeconds(1));
        // Only lists with rows are counted, because a list view can exist before its data has
        // arrived.
        idleUntil(() -> viewsOf(page, ListView.class).stream().filter(l -> l.getCount() > 0).count() == 3);
        List<ListView> rankings = viewsOf(page, ListView.class);
        assertEquals(3, rankings.size());
        // Gainers put 工商银行 first, which has the 1.96% rise added above; the decliners and the
        // turnover list both put 平安银行 first.
        assertEquals("工商银行", ((StockReport) rankings.get(0).getAdapter().getItem(0)).getStockName());
        assertEquals("平安银行", ((StockReport) rankings.get(1).getAdapter().getItem(0)).getStockName());
        assertEquals("平安银行", ((StockReport) rankings.get(2).getAdapter().getItem(0)).getStockName());
        assertEquals(3.5, ((StockReport) rankings.get(2).getAdapter().getItem(0)).getTurnoverRate(), 0.001);
        assertEquals(3, rankings.get(0).getAdapter().getCount());
    }
}
