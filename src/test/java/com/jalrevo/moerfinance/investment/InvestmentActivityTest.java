/*
 * Drives the investment page against the local server through three tests that each seed tabs and
 * articles before opening it. They then wait on its visible texts and views. Each article's second
 * number matches the last number of one seeded tab, so the list tab showing it can be checked. The
 * last test reads the charge menu's three flags through the flags helper, before and after a pick
 * in that menu.
 */
package com.jalrevo.moerfinance.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.caibuluo.app.R;

import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * Investment discovery (job 25), opened as the content links open it: the market tabs, the list
 * tabs from the server's tab list, each with the articles of its own sub type; the charge menu opens with the
 * list's mode flagged, and a pick flags its own row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class InvestmentActivityTest extends StocksTestBase {

    /**
     * The class-wide screen qualifier gives this test a tall screen. The other two tests set a
     * phone-sized screen of their own.
     */
    @Test
    public void listOfTheLinkShowsItsArticles() throws Exception {
        seedStocks();
        // Two list tabs for market 0. Their last numbers, 2 and 3, are the second numbers of the
        // two articles below.
        server.main.addTab("268566542", 0, "解盘", "0", 5, 2);
        server.main.addTab("268566542", 0, "策略", "0", 6, 3);
        server.stock.addInvestmentArticle(0, 2, "a2", "今日解盘：银行领涨", "", "老李", "2024-03-02 10:00", "600000");
        server.stock.addInvestmentArticle(0, 3, "a1", "银行板块的配置价值", "低估值高股息", "老王", "2024-03-01 10:00", "600000");
        login();

        Activity page = open(InvestmentActivity.class, "investment_first_id", "0", "investment_second_title", "策略");
        // The three market tabs, both list tabs from the server and one article of each sub type
        // must all be on screen at once.
        List<String> shown = java.util.Arrays.asList("沪深", "港股", "美股", "解盘", "策略", "银行板块的配置价值", "今日解盘：银行领涨");
        idleUntil(() -> StartSupport.visibleTexts(page).containsAll(shown));
        // The message prints what was on screen, so a failure shows which text was missing.
        assertTrue(StartSupport.visibleTexts(page).toString(), StartSupport.visibleTexts(page).containsAll(shown));

        // An id and title that match no seeded tab. After a second of idling, the page must still
        // show its market tabs.
        Activity noTabs = open(InvestmentActivity.class, "investment_first_id", "x", "investment_second_title", "不存在");
        StartSupport.idleFor(Duration.ofSeconds(1));
        assertTrue(StartSupport.visibleTexts(noTabs).contains("沪深"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMarketTabShowsItsOwnLists() throws Exception {
        server.main.addTab("268566542", 0, "策略", "0", 6, 3);
        server.main.addTab("268566542", 1, "港股解盘", "0", 7, 2);
        server.stock.addInvestmentArticle(0, 3, "a1", "银行板块的配置价值", "低估值高股息", "老王", "2024-03-01 10:00", "600000");
        server.stock.addInvestmentArticle(1, 2, "h1", "港股科技股反弹", "", "老陈", "2024-03-02 10:00", "600000");
        Activity page = open(InvestmentActivity.class, "investment_first_id", "0", "investment_second_title", "策略");
        idleUntil(() -> StartSupport.visibleTexts(page).contains("银行板块的配置价值"));

        // Switching to the Hong Kong market must replace market 0's article with market 1's, not
        // add to it.
        page.findViewById(R.id.Hong_Kong_stock).performClick();
        idleUntil(() -> StartSupport.visibleTexts(page).contains("港股科技股反弹"));
        List<String> shown = StartSupport.visibleTexts(page);
        assertTrue(shown.toString(), shown.contains("港股科技股反弹") && !shown.contains("银行板块的配置价值"));
        // the picked market tab looks unlike the others
        int picked = ((android.widget.TextView) page.findViewById(R.id.Hong_Kong_stock)).getCurrentTextColor();
        assertTrue(picked != ((android.widget.TextView) page.findViewById(R.id.Shanghai_and_shenzhen)).getCurrentTextColor()
                && picked != ((android.widget.TextView) page.findViewById(R.id.US_stocks)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void chargeMenuFlagsTheModePicked() throws Exception {
        server.main.addTab("268566542", 0, "策略", "0", 6, 3);
        server.stock.addInvestmentArticle(0, 3, "a1", "银行板块的配置价值", "低估值高股息", "老王", "2024-03-01 10:00", "600000");
        Activity page = open(InvestmentActivity.class, "investment_first_id", "0", "investment_second_title", "策略");
        idleUntil(() -> StartSupport.visibleTexts(page).contains("银行板块的配置价值"));

        page.findViewById(R.id.pop_title).performClick();
        // "1 0 0" means only the all flag is drawn selected when the menu first opens.
        assertEquals("1 0 0", flags(shadowOf(page.getApplication()).getLatestPopupWindow()));
        assertNotNull(shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().getBackground()); // its words stand on their own ground
        shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.free).performClick();
        page.findViewById(R.id.pop_title).performClick();
        // After free was picked, reopening the menu moves the selected mark to the middle flag.
        assertEquals("0 1 0", flags(shadowOf(page.getApplication()).getLatestPopupWindow()));
    }

    /** The menu's flags of all, free and charge: 1 where the selected flag is drawn. */
    private static String flags(PopupWindow menu) {
        StringBuilder flags = new StringBuilder();
        for (int id : new int[]{R.id.all_flag, R.id.free_flag, R.id.charge_flag}) {
            // The shadow gives the resource id the drawable was loaded from, so the selected
            // drawable can be told apart from any other.
            int drawn = shadowOf(((ImageView) menu.getContentView().findViewById(id)).getDrawable()).getCreatedFromResId();
            // A space goes before every flag but the first, so three ids give "1 0 0" with no
            // leading space.
            flags.append(flags.length() == 0 ? "" : " ").append(drawn == R.drawable.align_left_selected_flag ? 1 : 0);
        }
        return flags.toString();
    }
}
