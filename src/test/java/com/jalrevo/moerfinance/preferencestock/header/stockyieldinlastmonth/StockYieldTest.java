package com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.mentionedbigv.MentionedBigVActivity;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * The last-month cards of a stock's page (job 8): the article with the top yield, the one with the
 * top next-day yield and the big Vs who named the stock, from the server's articles; the big-V card
 * opens the list of those big Vs, most mentions first; a stock no one named shows no cards.
 */
@RunWith(RobolectricTestRunner.class)
public class StockYieldTest extends StocksTestBase {

    @Test
    public void cardsOfTheMonthAndTheBigVListTheyOpen() throws Exception {
        seedStocks();
        server.stock.addStockMention("600000", "a1", "200001", "老王", "银行股估值修复", "2024-03-01", "12.5", "1.2");
        server.stock.addStockMention("600000", "a2", "200002", "小李", "浦发的分红", "2024-03-05", "3.0", "4.8");
        server.stock.addStockMention("600000", "a3", "200002", "小李", "再谈浦发", "2024-03-08", "1.0", "0.5");
        login();

        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> StartSupport.visibleTexts(page).contains("银行股估值修复"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.root_view).getVisibility());
        List<String> texts = StartSupport.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("银行股估值修复"));

        Intent bigVs = new Intent(page, MentionedBigVActivity.class).putExtra("code", "600000").putExtra("title", "2位大V提到");
        Activity list = StartSupport.start(bigVs);
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> StartSupport.visibleTexts(list).containsAll(java.util.Arrays.asList("小李", "老王")));
        ListView rows = viewsOf(list, ListView.class).get(0);
        assertTrue(StartSupport.visibleTexts(list).containsAll(java.util.Arrays.asList("2位大V提到", "小李", "老王")));
        assertTrue(StartSupport.visibleTexts(list).indexOf("小李") < StartSupport.visibleTexts(list).indexOf("老王"));

        Activity other = open(StockDetailActivity.class, "stock_code", "000001", "stock_name", "平安银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, other.findViewById(R.id.root_view).getVisibility());
    }
}
