/*
 * Robolectric tests of the lists under a stock's page: the dynamics list with its praise and
 * comment controls, tags, pull-to-refresh and load-more, and the news, notices and reports tabs.
 * Each test seeds news items of types "1", "2" and "3" on the local server, logs in and opens the
 * stock page. It then waits for rows found by walking the view tree. listTitles and row read only
 * the rows that the RecyclerViews currently hold, so the tall screen configured here matters.
 */
package com.jalrevo.moerfinance.preferencestock.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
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
import java.util.ArrayList;
import java.util.List;

/**
 * The tabs under a stock's page (jobs 10, 11, 15, 29): the dynamics list all the stock's news from the
 * server, a row's praise toggles on the server and its comment control opens the item, and the news,
 * notices and reports tabs each list their own kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StockNewsTabsTest extends StocksTestBase {

    /** The titles each list of the page shows, list by list. */
    private static List<String> listTitles(Activity page) {
        List<String> lists = new ArrayList<>();
        for (RecyclerView list : viewsOf(page, RecyclerView.class)) {
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                for (TextView text : viewsOf(list.getChildAt(i), TextView.class)) {
                    if (text.getText().toString().startsWith("浦发银行") || text.getText().toString().startsWith("关于")) {
                        titles.append(text.getText().toString().trim()).append('|');
                    }
                }
            }
            lists.add(titles.toString());
        }
        return lists;
    }

    /**
     * Pages the pager to the index, gives the tab a second to load, then reports whether any list
     * shows exactly these titles; a list that also held another kind would fail the exact match.
     */
    private static boolean tab(Activity page, int index, String titles) throws Exception {
        viewsOf(page, ViewPager.class).get(0).setCurrentItem(index);
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> listTitles(page).contains(titles));
        return listTitles(page).contains(titles);
    }

    @Test
    public void dynamicsAndNewsTabsListTheStocksNews() throws Exception {
        seedStocks();
        server.stock.addStockNews("600000", "1", "n1", "浦发银行发布年报", "净利润增长", "财经网", "2024-03-01 09:00");
        server.stock.addStockNews("600000", "2", "n2", "关于回购股份的公告", "", "上交所", "2024-03-02 18:00");
        server.stock.addStockNews("600000", "3", "n3", "浦发银行深度研究", "维持买入", "某证券", "2024-03-03 08:00");
        login();

        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        // The dynamics list must hold all three seeded items, newest first by their seeded times.
        idleUntil(() -> listTitles(page).contains("浦发银行深度研究|关于回购股份的公告  \uFFFC|浦发银行发布年报|"));
        assertTrue(listTitles(page).toString(), listTitles(page).contains("浦发银行深度研究|关于回购股份的公告  \uFFFC|浦发银行发布年报|"));
        // each row's comment and praise controls show their icon and count
        int controls = 0;
        // Every shown comment or praise container must have an icon drawable and a non-empty
        // count; the final count check stops the test from passing when no container is found.
        for (android.view.View control : viewsOf(page, android.view.ViewGroup.class)) {
            int[][] parts = {{com.caibuluo.app.R.id.comment, com.caibuluo.app.R.id.comment_icon, com.caibuluo.app.R.id.comment_count}, {com.caibuluo.app.R.id.praise, com.caibuluo.app.R.id.praise_icon, com.caibuluo.app.R.id.praise_count}};
            for (int[] part : parts) {
                if (control.getId() == part[0] && control.isShown()) {
                    controls++;
                    assertTrue(((android.widget.ImageView) control.findViewById(part[1])).getDrawable() != null
                            && ((android.widget.TextView) control.findViewById(part[2])).getText().length() > 0);
                }
            }
        }
        assertTrue(controls > 0);
        // Pages 2, 3 and 6 must each list only the item seeded with type "1", "2" and "3"
        // respectively.
        assertTrue(tab(page, 2, "浦发银行发布年报|"));
        assertTrue(tab(page, 3, "关于回购股份的公告  \uFFFC|"));
        assertTrue(tab(page, 6, "浦发银行深度研究|"));
    }

    /** The dynamics row showing the title (the list's row that holds it). */
    private static android.view.View row(Activity page, String title) {
        // Only shown lists are searched, so a row on a hidden tab is never returned; matching by
        // trimmed prefix lets the announcement title match despite the text that follows it.
        for (RecyclerView list : viewsOf(page, RecyclerView.class)) {
            for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
                for (TextView text : viewsOf(list.getChildAt(i), TextView.class)) {
                    if (text.getText().toString().trim().startsWith(title)) {
                        return list.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void dynamicsRowsShowTheirTagsThatCarryNoColours() throws Exception {
        seedStocks();
        server.stock.addStockNews("600000", "1", "n1", "浦发银行发布年报", "净利润增长", "财经网", "2024-03-01 09:00");
        server.stock.addStockNews("600000", "3", "n3", "浦发银行深度研究", "维持买入", "某证券", "2024-03-03 08:00");
        // The tags are given as JSON holding only text; the news row must show its tag in label,
        // the report row in left_label.
        server.stock.newsTags.put("n1", "{\"text\":\"重磅\"}");
        server.stock.newsTags.put("n3", "{\"text\":\"深度\"}");
        login();
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> row(page, "浦发银行发布年报") != null && row(page, "浦发银行深度研究") != null);
        TextView tag = row(page, "浦发银行发布年报").findViewById(R.id.label);
        assertTrue(tag.isShown() && tag.getText().toString().equals("重磅"));
        // a report shows its tag on the left
        TextView reportTag = row(page, "浦发银行深度研究").findViewById(R.id.left_label);
        assertTrue(reportTag.isShown() && reportTag.getText().toString().equals("深度"));
    }

    @Test
    public void aDynamicsRowIsPraisedAndUnpraisedAndAnotherOpensItsNewsAtItsComments() throws Exception {
        seedStocks();
        server.stock.addStockNews("600000", "1", "n1", "浦发银行发布年报", "净利润增长", "财经网", "2024-03-01 09:00");
        server.stock.addStockNews("600000", "2", "n2", "关于回购股份的公告", "", "上交所", "2024-03-02 18:00");
        login();
        String ann = server.getAccount("13800000000").uid;
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> row(page, "浦发银行发布年报") != null);
        // The first tap must add the user's uid to the server's praises of n2 and show count "1";
        // the second must remove it and show "0". Each wait checks the server and the row
        // together.
        for (boolean praised : new boolean[] {true, false}) {
            row(page, "关于回购股份的公告").findViewById(R.id.praise).performClick();
            waitFor(() -> server.main.getNewsPraises("20", "n2").contains(ann) == praised && ((TextView) row(page, "关于回购股份的公告")
                    .findViewById(R.id.praise_count)).getText().toString().equals(praised ? "1" : "0"));
        }
        // The comment control must start the news activity with the item's id, type 1 and
        // to_comment true; starting that intent must then show the body text without finishing.
        row(page, "浦发银行发布年报").findViewById(R.id.comment).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("n1", next.getStringExtra("newsId"));
        assertEquals(1, next.getIntExtra("newsType", -1));
        assertTrue(next.getBooleanExtra("to_comment", false));
        Activity news = StartSupport.start(next);
        waitFor(() -> !news.isFinishing() && StartSupport.visibleTexts(news).contains("净利润增长"));
    }

    @Test
    public void thePulledPageListsItsDynamicsOnceUnderTheHeadingAlsoAfterMore() throws Exception {
        seedStocks();
        server.stock.addStockNews("600000", "1", "n1", "浦发银行发布年报", "净利润增长", "财经网", "2024-03-01 09:00");
        login();
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> row(page, "浦发银行发布年报") != null);

        // the page is pulled down (its dynamics load again), then the dynamics list is pulled up for more
        viewsOf(page, com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshScrollView.class).get(0).setRefreshing();
        // Opening the page made the first dynamics request, so the refresh must make the second;
        // the load-more from the list's end below must make the third.
        waitFor(() -> dynamicsRequests() == 2);
        StartSupport.idleFor(Duration.ofSeconds(1));
        com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView list = null;
        // The loop keeps the last pull-to-refresh list that is shown.
        for (com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView shown
                : viewsOf(page, com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView.class)) {
            list = shown.isShown() ? shown : list;
        }
        list.setRefreshing(false, com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_END);
        waitFor(() -> dynamicsRequests() == 3);
        StartSupport.idleFor(Duration.ofSeconds(1));

        // After both reloads the heading and the title must each appear exactly once, in that
        // order, so neither reload duplicates rows.
        List<String> rows = new ArrayList<>();
        for (TextView text : viewsOf(list, TextView.class)) {
            String words = text.getText().toString().trim();
            if (text.isShown() && (words.equals(page.getString(R.string.newest_dynamic)) || words.equals("浦发银行发布年报"))) {
                rows.add(words);
            }
        }
        assertEquals(java.util.Arrays.asList(page.getString(R.string.newest_dynamic), "浦发银行发布年报"), rows);
    }

    /**
     * Counts the recorded server requests whose path ends with submitArticleDraft.json; the tests
     * wait on this count to know that each dynamics load has happened.
     */
    private long dynamicsRequests() {
        return server.getRequests().stream().filter(r -> r.path.endsWith("submitArticleDraft.json")).count();
    }
}
