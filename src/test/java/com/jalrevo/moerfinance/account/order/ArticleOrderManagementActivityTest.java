/*
 * Seeds paid purchases and article orders on the local server, opens the income page, taps the
 * article's title with FingerTap and starts whatever activity that tap launched. The first test
 * reads the orders and the summed income. The second pages through 25 orders with the
 * pull-to-refresh list. It checks that a pull from the start replaces the loaded pages with the
 * first page instead of adding to them.
 */
package com.jalrevo.moerfinance.account.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.jalrevo.moerfinance.account.FingerTap;
import com.jalrevo.moerfinance.account.incomemanagement.IncomeManagementActivity;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.i.order.MoerOrder;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import server.LocalServer;

/**
 * One paid article's orders, opened by a finger on the article's row on the income page (a phone): the orders from the
 * server and, over them, the article's income and order count.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleOrderManagementActivityTest extends PeopleTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showsTheOrdersAndTheArticlesIncome() throws Exception {
        LocalServer.Account bob = login("13900000002", "Bob");
        LocalServer.Account ann = server.addAccount("13900000001", "pw", "Ann");
        LocalServer.Account carol = server.addAccount("13900000003", "pw", "Carol");
        // The two purchases of A1 sum to 9.90 + 19.90 = 29.80, the income awaited below; the order
        // rows themselves come from the separate addArticleOrder calls.
        server.people.addPurchase(ann.uid, "1", "A1", "均线战法", "9.90", bob.uid);
        server.people.addPurchase(carol.uid, "1", "A1", "均线战法", "19.90", bob.uid);
        server.article.addArticleOrder("o1", "Ann", "9.90", "2026-12-01 10:00", "13");
        server.article.addArticleOrder("o2", "Carol", "19.90", "2026-12-02 11:00", "13");

        IncomeManagementActivity income = start(intent(IncomeManagementActivity.class));
        waitFor(() -> texts(income).contains("均线战法"));
        FingerTap.tap(StartSupport.shownText(income.getWindow().getDecorView(), "均线战法"));
        ArticleOrderManagementActivity page = start(nextStarted());
        waitFor(() -> texts(page).contains("29.80") && texts(page).contains("Carol"));
        assertTrue(texts(page), texts(page).contains("Ann") && texts(page).contains("19.90"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPullDownAfterALoadMoreShowsTheFirstPageAgain() throws Exception {
        LocalServer.Account bob = login("13900000002", "Bob");
        LocalServer.Account ann = server.addAccount("13900000001", "pw", "Ann");
        server.people.addPurchase(ann.uid, "1", "A1", "均线战法", "9.90", bob.uid);
        // 25 orders is more than the 20 the first load is awaited to show, so one load-more adds
        // the last 5.
        for (int i = 1; i <= 25; i++) {
            server.article.addArticleOrder("o" + i, "Ann", "9.90", "2026-12-01 10:00", "13");
        }

        IncomeManagementActivity income = start(intent(IncomeManagementActivity.class));
        waitFor(() -> texts(income).contains("均线战法"));
        FingerTap.tap(StartSupport.shownText(income.getWindow().getDecorView(), "均线战法"));
        ArticleOrderManagementActivity page = start(nextStarted());
        PullToRefreshListView list = find(page.getWindow().getDecorView(), PullToRefreshListView.class);
        ListView rows = list.getRefreshableView();
        waitFor(() -> orders(rows) == 20);

        // Triggering a refresh from the end asks for the next page; the count then goes from 20 to
        // 25.
        list.setRefreshing(false, PullToRefreshBase.Mode.PULL_FROM_END);
        waitFor(() -> orders(rows) == 25);
        // The main looper is advanced a second at a time until the list leaves its refreshing
        // state, so the next pull is not issued while the load-more still counts as running.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !list.isRefreshing();
        });
        list.setRefreshing(false, PullToRefreshBase.Mode.PULL_FROM_START);
        // This waits only for the count to leave 25; the two asserts then check that it settled on
        // the first page: 20 rows, the first being o1.
        idleUntil(() -> orders(rows) != 25);
        // getItemAtPosition counts header rows, so position getHeaderViewsCount() is the first
        // order row.
        assertEquals("o1", ((MoerOrder) rows.getItemAtPosition(rows.getHeaderViewsCount())).getOrderId());
        assertEquals(20, orders(rows));
    }

    /** The rows of orders in the list, its header and footer rows left out. */
    private static int orders(ListView rows) {
        // Example: one header, 20 orders and one footer give getCount() 22, and 22 - 1 - 1 = 20.
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }
}
