package com.jalrevo.moerfinance.research.breakthroughselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.ask.AskTestBase;
import com.jalrevo.moerfinance.pay.PayActivity;
import com.jalrevo.moerfinance.research.breakthroughselection.history.HistoryActivity;
import com.jalrevo.moerfinance.research.income.IncomeStatisticsActivity;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The breakthrough selection and its income statistics, opened by links, and its history: a user who has not
 * subscribed sees the pool without its names, the pool's income and the price above the subscribe control (on a
 * phone, the list ending over the bar), and subscribing opens the checkout of
 * the product; a user who paid for it with the balance sees the pool (on a phone, the bought stock's name and
 * yield on the screen, its stock detail clear of History) and opens its history, which lists the picks by
 * date and loads earlier dates until there are none; the income statistics give the period, the best and the
 * average yield (on a phone, below the title bar, their tips whole; elsewhere a tall screen, so that the lists lay out every row).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class BreakthroughSelectionActivityTest extends AskTestBase {

    @Before
    public void setUp() throws Exception {
        server.research.addResearchProduct("breakthrough", "突破精选", "99元/月");
        server.login.addGoods("1", "breakthrough", "突破精选", "99元/月", "99.00");
        server.research.addResearchPick("breakthrough", "b1", "600519", "贵州茅台", "2026-12-01", "1500", "1650", "放量突破");
        server.research.addResearchPick("breakthrough", "b2", "000858", "五粮液", "2026-12-08", "150", "144", "底部突破");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUserWhoHasNotSubscribedSeesTheTeaserAndIncomeAndAsksToSubscribe() throws Exception {
        logIn("13900000002", "Ann");
        Activity page = openLink(BreakthroughSelectionActivity.class, null, null);
        waitForTexts(page, "000***", "+10.00%", "+3.00%", "-4.00%", "99元/月");
        assertFalse(shows(page, "五粮液"));
        View bar = page.findViewById(com.jalrevo.research.R.id.bottom_area);
        TextView subscribe = bar.findViewById(com.jalrevo.research.R.id.subscription);
        int[] list = new int[2];
        int[] at = new int[2];
        page.findViewById(com.jalrevo.research.R.id.list_view).getLocationOnScreen(list);
        bar.getLocationOnScreen(at);
        assertTrue(list[1] + page.findViewById(com.jalrevo.research.R.id.list_view).getHeight() <= at[1]);
        subscribe.getLocationOnScreen(at);
        assertTrue(subscribe.getText().length() > 0 && subscribe.getHeight() >= 30 && at[1] + subscribe.getHeight() <= 640);
        ImageView assistant = page.findViewById(com.jalrevo.research.R.id.right_second_icon); // the assistant entrance beside share
        assertTrue(assistant.getDrawable() != null && assistant.getWidth() > 0 && assistant.getHeight() > 0);

        waitForTexts(checkout(page), "突破精选", "99.00");
        assertTrue(server.login.getPayOrders().isEmpty());
    }

    /** Taps subscribe on the page and returns the checkout it opens. */
    private Activity checkout(Activity page) throws Exception {
        page.findViewById(com.jalrevo.research.R.id.subscription).performClick();
        waitFor(() -> PayActivity.class.getName().equals(peekStarted()));
        return open(nextStarted());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBuyerOpensTheHistoryWhichLoadsEarlierDatesUntilThereAreNone() throws Exception {
        for (int day = 10; day <= 14; day++) {
            server.research.addResearchPick("breakthrough", "b" + day, "6000" + day, "股票" + day, "2026-12-" + day, "10", "11", "");
        }
        String ann = logIn("13900000002", "Ann");
        server.login.setBalance(ann, "100");
        Activity page = openLink(BreakthroughSelectionActivity.class, null, null);
        waitForTexts(page, "99元/月");
        Activity checkout = checkout(page);
        waitForTexts(checkout, "99.00", "100.00");
        checkout.findViewById(com.caibuluo.app.R.id.buy_now).performClick();
        waitFor(checkout::isFinishing);
        assertEquals("1.00", server.login.getBalance(ann));
        waitForTexts(page, "股票14");
        View stock = page.findViewById(com.jalrevo.research.R.id.view_pager);
        Rect list = onScreen(page.findViewById(com.jalrevo.research.R.id.list_view));
        for (int id : new int[] {com.jalrevo.research.R.id.stock_name, com.jalrevo.research.R.id.current_yield}) {
            View figure = stock.findViewById(id);
            assertTrue(figure.getHeight() > 0 && list.contains(onScreen(figure)));
        }
        assertFalse(Rect.intersects(onScreen(stock.findViewById(com.jalrevo.research.R.id.hot_area)),
                onScreen(page.findViewById(com.jalrevo.research.R.id.history))));
        page.findViewById(com.jalrevo.research.R.id.history).performClick();
        waitFor(() -> HistoryActivity.class.getName().equals(peekStarted()));
        Activity history = open(nextStarted());
        waitForTexts(history, "History date 2026-12-14", "股票14", "History date 2026-12-10", "股票10");
        assertFalse(shows(history, "五粮液"));

        click(history, string(com.jalrevo.research.R.string.see_more));
        waitForTexts(history, "History date 2026-12-08", "五粮液", "-4.00%", "History date 2026-12-01", "贵州茅台");
        click(history, string(com.jalrevo.research.R.string.see_more));
        waitFor(() -> string(com.jalrevo.research.R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(history, "贵州茅台"));
    }

    @Test
    public void aBuyersReloadedPageShowsTheIncomeOnce() throws Exception {
        String ann = logIn("13900000002", "Ann");
        server.login.setBalance(ann, "100");
        Activity page = openLink(BreakthroughSelectionActivity.class, null, null);
        waitForTexts(page, "+10.00%", "+3.00%", "-4.00%", "99元/月");
        Activity checkout = checkout(page);
        waitForTexts(checkout, "99.00", "100.00");
        checkout.findViewById(com.caibuluo.app.R.id.buy_now).performClick();
        waitFor(checkout::isFinishing);
        waitForTexts(page, "五粮液", "+10.00%");
        java.util.List<String> texts = StartSupport.visibleTexts(page);
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "+10.00%")); // the best yield's cell
    }

    /** The view's bounds on the screen. */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theIncomeStatisticsGiveTheBestAndAverageYields() throws Exception {
        Activity income = openLink(IncomeStatisticsActivity.class, null, null);
        waitForTexts(income, "2026-12-01~2026-12-08", "+10.00%", "+3.00%");
        Rect bar = onScreen(income.findViewById(com.jalrevo.research.R.id.top_bar));
        for (String text : new String[] {"2026-12-01~2026-12-08", "+10.00%", "+3.00%", "0.00%"}) {
            Rect figure = onScreen(StartSupport.shownText(income.getWindow().getDecorView(), text));
            assertTrue(text + " at " + figure + " below the bar " + bar, figure.height() > 0 && figure.top >= bar.bottom && figure.bottom <= 640);
        }
        ViewGroup cells = income.findViewById(com.jalrevo.research.R.id.stock_area);
        int tips = 0;
        for (int i = 0; i < cells.getChildCount(); i++) {
            View tip = cells.getChildAt(i).findViewById(com.jalrevo.research.R.id.income_tips_icon);
            if (tip != null && tip.isShown()) {
                tips++;
                assertTrue("Income tips at " + onScreen(tip) + " whole in its cell at " + onScreen(cells.getChildAt(i)), onScreen(cells.getChildAt(i)).contains(onScreen(tip)));
            }
        }
        assertEquals(2, tips); // the best and the average yield's cells, not the index's
    }
}
