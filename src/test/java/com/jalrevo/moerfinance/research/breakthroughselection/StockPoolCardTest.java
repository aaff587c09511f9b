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
 * The stock pool cards (StockPoolItemViewGroup) of the stock pool page, as its link opens it: a card per pool with
 * its stock and reason, and no prices where the server does not display them; a card's stock opens the stock page.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPoolCardTest extends AskTestBase {

    @Test
    public void eachStockOfThePoolHasItsCard() throws Exception {
        server.main.addStockPool("600519", "贵州茅台", "业绩超预期");
        server.main.addStockPool("000858", "五粮液", "资金流入");
        server.stock.addMinutePoint("600519", "1640", "09:31", "1645", "100");
        Activity pools = open(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(), "https://www.portal.example/stockPoolDetail.htm"));
        waitForTexts(pools, "贵州茅台", "600519", "业绩超预期", "——");

        click(pools, "贵州茅台");
        assertEquals("600519", nextStarted().getStringExtra("stock_code"));
    }
}
