/*
 * Seeds one research product with two picks, the newer with two daily bars, and opens the report,
 * history and detail pages by link in Robolectric. Tests check visible texts, view geometry on a
 * 640 px phone, the intent a tap starts, and for a purchase the checkout page's price and balance.
 * Buying goes through PayActivity, which the test opens from the started intent and confirms with
 * buy_now. The history's K line is read from StockDataManager's singleton rather than from views.
 */
package com.jalrevo.moerfinance.research.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.ask.AskTestBase;
import com.jalrevo.moerfinance.core.chart.KLineItem;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.pay.PayActivity;
import com.jalrevo.moerfinance.research.report.detail.ReportDetailActivity;
import com.jalrevo.moerfinance.research.report.history.ReportHistoryActivity;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.research.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The big-data research report, its history and a report, opened by links: a user who has not bought it sees the
 * earlier pools with their results, the price and the buy control (on a phone); the history lists each pool's stocks by date, each stock's words on its control with the first one's
 * K-line unfolded, its buy day marked; a report shows its stock, buy date, prices, yield and reason (a tall screen, so that the lists
 * lay out every row).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class BigDataReportActivityTest extends AskTestBase {

    @Before
    public void setUp() throws Exception {
        server.research.addResearchProduct("bigdata", "大数据研报", "199元/月");
        // Each pick holds a buy price and a later one: 1500 to 1650 shows as +10.00%, and 150 to
        // 144 as -4.00%.
        server.research.addResearchPick("bigdata", "r1", "600519", "贵州茅台", "2026-12-01", "1500", "1650", "业绩超预期");
        server.research.addResearchPick("bigdata", "r2", "000858", "五粮液", "2026-12-08", "150", "144", "资金流入");
        // The bars start on the pick's buy date, so the first one is the day the history marks as
        // a buy.
        server.stock.addDailyBar("000858", "2026-12-08", "150", "148", "152", "147", "1000");
        server.stock.addDailyBar("000858", "2026-12-09", "148", "144", "149", "143", "1200");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUserWhoHasNotBoughtSeesTheEarlierPoolsAndThePrice() throws Exception {
        logIn("13900000002", "Ann");
        Activity report = openLink(BigDataReportActivity.class, null, null);
        waitForTexts(report, "大数据研报", "贵州茅台", "2026-12-01", "2026-12-08", "+10.00%", "199元/月");
        // The newest pick stays hidden from a user who has not bought, while the earlier one shows
        // with its result.
        assertFalse(shows(report, "五粮液"));
        TextView buy = report.findViewById(R.id.buy);
        int[] at = new int[2];
        buy.getLocationOnScreen(at);
        // The buy control must have text, be at least 30 px tall and end within the 640 px screen.
        assertTrue(buy.getText().length() > 0 && buy.getHeight() >= 30 && at[1] + buy.getHeight() <= 640);
        View pool = StartSupport.shownText(report.getWindow().getDecorView(), "贵州茅台");
        // Climbs from the name to the direct child of the RecyclerView, so the height measured is
        // the whole pool card's.
        while (!(pool.getParent() instanceof RecyclerView)) {
            pool = (View) pool.getParent();
        }
        assertTrue(pool.getHeight() + " px", pool.getHeight() < 300);
    }

    @Test
    public void aBuyerWithTheLastMonthLeftCanRenew() throws Exception {
        server.login.addGoods("1", "bigdata", "大数据研报", "199元/月", "199.00");
        String ann = logIn("13900000002", "Ann");
        // A balance of 300 against the 199.00 price leaves 101.00, the balance the renewal
        // checkout later shows.
        server.login.setBalance(ann, "300");
        Activity report = openLink(BigDataReportActivity.class, null, null);
        waitForTexts(report, "199元/月");
        report.findViewById(R.id.buy).performClick();
        // Waits until the buy tap has started PayActivity before opening it.
        waitFor(() -> PayActivity.class.getName().equals(peekStarted()));
        Activity checkout = open(nextStarted());
        waitForTexts(checkout, "199.00", "300.00");
        checkout.findViewById(com.caibuluo.app.R.id.buy_now).performClick();
        waitFor(checkout::isFinishing);
        // The purchase reloads the open page; the two pages share one pool view, so it settles first.
        waitForTexts(report, "五粮液");

        Activity bought = openLink(BigDataReportActivity.class, null, null);
        waitForTexts(bought, "五粮液", string(R.string.renewal)); // 30 days left
        TextView renew = bought.findViewById(R.id.buy);
        assertTrue(renew.isShown());
        renew.performClick();
        waitFor(() -> PayActivity.class.getName().equals(peekStarted()));
        waitForTexts(open(nextStarted()), "199.00", "101.00");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHistoryListsThePoolsByDate() throws Exception {
        Activity history = openLink(ReportHistoryActivity.class, null, null);
        waitForTexts(history, "History date 2026-12-08", "五粮液", "-4.00%", "History date 2026-12-01", "贵州茅台", "+10.00%");
        assertTrue(StartSupport.shownText(history.findViewById(R.id.item), "五粮液") != null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRefreshedHistoryListsEachStockOnce() throws Exception {
        Activity history = openLink(ReportHistoryActivity.class, null, null);
        waitForTexts(history, "History date 2026-12-08", "五粮液");
        StartSupport.idleFor(Duration.ofSeconds(3)); // the first load's refresh end has passed
        PullToRefreshBase<?> pull = com.jalrevo.moerfinance.article.ArticleTestBase.findView(history.getWindow().getDecorView(), PullToRefreshBase.class);
        pull.setRefreshing(true);
        // Polls up to 200 times at 500 ms, about 100 seconds, for the refresh to end.
        for (int i = 0; i < 200 && pull.isRefreshing(); i++) {
            StartSupport.idleFor(Duration.ofMillis(500));
        }
        assertFalse(pull.isRefreshing());
        // Two pools after a refresh means the reloaded items replaced the old ones rather than
        // being appended.
        assertEquals(2, ((RecyclerView) pull.getRefreshableView()).getAdapter().getItemCount());
    }

    @Test
    public void theSelectedStockOfTheHistoryShowsItsKLineWithTheBuyDay() throws Exception {
        openLink(ReportHistoryActivity.class, null, null);
        // The K-line data appears once the history opens its first stock: two bars, the first with
        // the buy signal and the second without.
        waitFor(() -> {
            java.util.List<KLineItem> days = StockDataManager.getInstance().getKLineData(270008323);
            return days != null && days.size() == 2 && days.get(0).isBuySignal() && !days.get(1).isBuySignal();
        });
        assertEquals("2026-12-08", StockDataManager.getInstance().getKLineData(270008323).get(0).getDate());
    }

    @Test
    public void aReportShowsItsStockAndReason() throws Exception {
        Activity detail = openLink(ReportDetailActivity.class, "BIG_DATA_RESEARCH_REPORT_ID", "r2");
        waitForTexts(detail, "五粮液", "000858", "2026-12-08", "150", "144", "-4.00%", "资金流入");
        // Tapping the stock name opens the stock page with the stock's code as the stock_code
        // extra.
        click(detail, "五粮液");
        assertEquals("000858", nextStarted().getStringExtra("stock_code"));
    }
}
