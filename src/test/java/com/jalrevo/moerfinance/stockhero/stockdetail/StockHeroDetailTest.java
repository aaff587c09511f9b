/*
 * setUp seeds stocks, three daily bars of 600000 and two list trades on 8 Feb, then logs in; each
 * test opens activities with the extras the home's rows pass, through open from StocksTestBase.
 * Each page gets one second of looper time, and idleUntil then waits with real time for the
 * server's answers. rowOf and assertTopBar check layout: a text's row is found by climbing to the
 * child of a list, and the title must sit near the top with a back that finishes the page.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.stockhero.listdetail.StockHeroListDetailActivity;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.SalesDepartmentDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The stock-hero lists of a day (job 22), a stock's day on the list and a sales department's
 * record (job 23), opened as the stock-hero home's rows open them, from the server's list trades
 * and daily bars; a stock that was not on the list says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StockHeroDetailTest extends StocksTestBase {

    @Before
    public void setUp() throws Exception {
        seedStocks();
        // With bars for 7, 8 and 9 Feb, the figures below match the closes: 12.75 against 12.65 is
        // +0.79%, and 13.00 against 12.75 is +1.96%.
        server.stock.addDailyBar("600000", "2024-02-07", "12.60", "12.65", "12.70", "12.50", "100000");
        server.stock.addDailyBar("600000", "2024-02-08", "12.65", "12.75", "12.80", "12.60", "120000");
        server.stock.addDailyBar("600000", "2024-02-09", "12.75", "13.00", "13.10", "12.70", "130000");
        server.stock.addStockHeroTrade("600000", "2024-02-08", "日涨幅偏离值达7%", "d1", "中信证券上海溧阳路", "5000000", "1000000", true, false);
        // Only the 600000 trade belongs in the day traders' tab (index 22); the 000001 department
        // must not appear there.
        server.stock.addStockHeroTrade("000001", "2024-02-08", "日跌幅偏离值达7%", "d2", "华泰证券深圳益田路", "0", "2000000", false, true);
        login();
    }

    @Test
    public void dayListsStockDayAndDepartmentRecord() throws Exception {
        Activity lists = open(StockHeroListDetailActivity.class, "key_stock_detail_index", 0, "key_stock_detail_trade_date", "2024-02-08");
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> StartSupport.visibleTexts(lists).containsAll(java.util.Arrays.asList("浦发银行", "平安银行")));
        List<String> texts = StartSupport.visibleTexts(lists);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("浦发银行", "平安银行")));
        // The first stock's row must be no taller than 100 px under the 360×2400 dp qualifier.
        assertTrue(rowOf(lists, "浦发银行").getHeight() + " px", rowOf(lists, "浦发银行").getHeight() <= 100);
        // the day traders' tab (做T) lists the department that bought and sold the stock that day, with its change
        Activity dayTraders = open(StockHeroListDetailActivity.class, "key_stock_detail_index", 22, "key_stock_detail_trade_date", "2024-02-08");
        waitFor(() -> StartSupport.visibleTexts(dayTraders).contains("中信证券上海溧阳路"));
        texts = StartSupport.visibleTexts(dayTraders);
        assertTrue(texts.toString(), texts.contains("+0.96%") && !texts.contains("华泰证券深圳益田路"));

        Activity stock = open(StockHeroDetailActivity.class, "stock_code", "600000", "trading_date", "2024-02-08");
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> StartSupport.visibleTexts(stock).containsAll(java.util.Arrays.asList("12.75", "+0.79%", "500.00万", "400.00万")));
        texts = StartSupport.visibleTexts(stock);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("12.75", "+0.79%", "500.00万", "400.00万")));
        assertTopBar(stock, "600000");
        // The department name is looked up as shown, cut short with an ellipsis; its block may be
        // at most 640 px tall.
        android.view.View block = rowOf(stock, "中信证券上海溧...");
        assertTrue(block.getHeight() + " px", block.getHeight() <= 640);

        // 9 Feb has a bar but no list trade, so only the toast is checked and the activity is not
        // kept.
        open(StockHeroDetailActivity.class, "stock_code", "600000", "trading_date", "2024-02-09");
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> "not on the list".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("not on the list", ShadowToast.getTextOfLatestToast());

        Activity department = open(SalesDepartmentDetailActivity.class, "stock_code", "600000", "sales_department_id", "d1",
                "trading_date", "2024-02-08");
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> StartSupport.visibleTexts(department).containsAll(java.util.Arrays.asList("500.000万", "1日", "100.0%", "浦发银行", "2024-02-08", "+1.96%")));
        texts = StartSupport.visibleTexts(department);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("500.000万", "1日", "100.0%", "浦发银行", "2024-02-08", "+1.96%")));
        // assertTopBar clicks back, so the department page is finishing after this line.
        assertTopBar(department, department.getString(com.caibuluo.app.R.string.stock_hero_department_title));
    }

    @Test
    public void aTapOnTheDateWheelBeforeItHasDatesKeepsTheLists() throws Exception {
        Activity lists = open(StockHeroListDetailActivity.class, "key_stock_detail_index", 0, "key_stock_detail_trade_date", "2024-02-08");
        waitFor(() -> StartSupport.visibleTexts(lists).contains("浦发银行"));
        // The first EasyPickerView found on the page is taken as the date wheel.
        android.view.View wheel = viewsOf(lists, com.jalrevo.moerfinance.core.utils.EasyPickerView.class).get(0);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap with no drag; the loaded
        // list must still be shown after it.
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, wheel.getHeight() / 2f, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, wheel.getHeight() / 2f, 0));
        StartSupport.idle();
        assertTrue(StartSupport.visibleTexts(lists).contains("浦发银行"));
    }

    /** The list row (a child of a list) that shows the text. */
    private static android.view.View rowOf(Activity page, String text) {
        // The loop climbs parents until the next one is an AdapterView or RecyclerView, so the
        // view returned is one row of the list.
        android.view.View row = StartSupport.shownText(page.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof android.widget.AdapterView || row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        return row;
    }

    /** The page's top line is its title bar: the title, and a back that closes the page. */
    private static void assertTopBar(Activity page, String title) {
        android.view.View titleView = StartSupport.shownText(page.getWindow().getDecorView(), title);
        int[] at = new int[2];
        // at[1] is the title's top edge on screen, which must lie within the first 100 px.
        titleView.getLocationOnScreen(at);
        assertTrue("title at " + at[1], at[1] < 100);
        android.view.View back = page.findViewById(com.caibuluo.app.R.id.left);
        assertTrue(back.isShown());
        // The back must finish the page at once, checked without idling.
        back.performClick();
        assertTrue(page.isFinishing());
    }
}
