/*
 * The test seeds stocks and two list trades on different days through the local server, logs in,
 * opens the home activity, and moves the looper clock two seconds before waiting for the texts.
 * visibleTexts walks views in order, so comparing indexes checks top-to-bottom order, and the
 * assert messages print the whole text list.
 */
package com.jalrevo.moerfinance.stockhero.homepage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The stock-hero (游资) home (job 21): one card per list day on the server, newest first, each with
 * that day's stocks and departments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StockHeroHomePageTest extends StocksTestBase {

    @Test
    public void listDaysShowTheirStocksAndDepartments() throws Exception {
        seedStocks();
        // The 8 Feb trade must show above the 7 Feb one; the amounts expected below match first
        // amount less second in units of 10,000: 5,000,000 − 1,000,000 gives 400.00万, 800,000 −
        // 100,000 gives 70万.
        server.stock.addStockHeroTrade("600000", "2024-02-08", "日涨幅偏离值达7%", "d1", "中信证券上海溧阳路", "5000000", "1000000", true, false);
        server.stock.addStockHeroTrade("000001", "2024-02-07", "日跌幅偏离值达7%", "d2", "华泰证券深圳益田路", "800000", "100000", false, true);
        login();

        Activity home = open(StockHeroHomePageActivity.class);
        StartSupport.idleFor(Duration.ofSeconds(2));
        // idleUntil gives up quietly when time runs out; the asserts after it are what fail the
        // test.
        idleUntil(() -> StartSupport.visibleTexts(home).containsAll(java.util.Arrays.asList("平安银行", "中信证券上海溧阳路", "400.00万", "70万")));
        List<String> texts = StartSupport.visibleTexts(home);
        assertTrue(texts.toString(), texts.indexOf("浦发银行") < texts.indexOf("平安银行"));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("中信证券上海溧阳路", "400.00万", "70万")));
        // the picked tab of each pair looks unlike the other
        for (int[] pair : new int[][] {{com.caibuluo.app.R.id.institution, com.caibuluo.app.R.id.hot_money}, {com.caibuluo.app.R.id.same_city, com.caibuluo.app.R.id.do_t}}) {
            assertTrue(((android.widget.TextView) home.findViewById(pair[0])).getCurrentTextColor()
                    != ((android.widget.TextView) home.findViewById(pair[1])).getCurrentTextColor());
        }
    }
}
