package com.jalrevo.moerfinance.research.breakthroughselection;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.ask.AskTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock pool cards (StockPoolItemViewGroup) of the stock pool page, as its link opens it: a card per stock of
 * the big-data report's current pool with its prices, yield and reason; a card's stock opens the stock page.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPoolCardTest extends AskTestBase {

    @Test
    public void eachStockOfThePoolHasItsCard() throws Exception {
        server.research.addResearchPick("bigdata", "r1", "600519", "贵州茅台", "2026-12-08", "1500", "1650", "业绩超预期");
        server.research.addResearchPick("bigdata", "r2", "000858", "五粮液", "2026-12-08", "150", "144", "资金流入");
        server.stock.addMinutePoint("600519", "1640", "09:31", "1645", "100");
        Activity pools = open(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(), "https://www.portal.example/stockPoolDetail.htm"));
        waitForTexts(pools, "贵州茅台", "600519", "1650", "1500", "+10.00%", "业绩超预期");

        click(pools, "贵州茅台");
        assertEquals("600519", nextStarted().getStringExtra("stock_code"));
    }
}
