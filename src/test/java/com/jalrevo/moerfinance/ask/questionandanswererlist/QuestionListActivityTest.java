/*
 * Drives the Q&A hub and a group's answerer list on a Robolectric device, against the local server
 * that AskTestBase exposes as server. setUp registers three answerers in two groups, five groups,
 * free cards for one answerer and two questions: a free one asked of that answerer, then a paid
 * one asked of the first. The server numbers questions in submission order, so the paid one is
 * question 2. Each test opens an activity from an intent, waits for texts, taps by text and reads
 * the intents the taps start.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.ask.AskTestBase;
import com.jalrevo.moerfinance.ask.askone.AskActivity;
import com.jalrevo.moerfinance.ask.freequestioncard.FreeQuestionCardActivity;
import com.jalrevo.moerfinance.core.ask.PortfolioStocks;
import com.jalrevo.moerfinance.core.ask.StockInQuestion;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The Q&amp;A hub as the stock page opens it on the answerer tab: the answered questions, today's
 * recommended answerers and the groups (on a phone the first group within the first screen); a group opens its
 * answerers, and an answerer the ask screen once the server says the service is open (a tall screen, so that the
 * list lays out every header).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class QuestionListActivityTest extends AskTestBase {

    /**
     * The first answerer's user id as logIn returns it; setUp uses it as his answerer id and as
     * the answerer of the paid question.
     */
    private String wang;

    @Before
    public void setUp() throws Exception {
        wang = logIn("13900000001", "老王");
        // The third argument is "10" here and "0" for the other two answerers, the same "10" the
        // paid question is submitted with.
        server.research.addAskAnswerer(wang, "老王", "10", "g1");
        server.research.addAskAnswerer("a2", "小李", "0", "g1");
        server.research.addAskAnswerer("a3", "老张", "0", "g2");
        // The hub shows this count as "Limit free remainder count 2".
        server.research.setAskFreeCards("a2", 2);
        // Only g1 and g2 hold answerers, yet the hub must list all five; "组5" is waited for in the
        // first test.
        for (int i = 1; i <= 5; i++) {
            server.research.addAskGroup("g" + i, "组" + i);
        }
        // Login state is global, so the questions below are sent by whichever user logged in last.
        String ann = logIn("13900000002", "Ann");
        await(cb -> AskManager.getInstance().submitFreeQuestion("a2", ann, PortfolioStocks.of("券商股呢？", "", new ArrayList<StockInQuestion>()), cb));
        // Switches back, so every test starts logged in as the first answerer.
        logIn("13900000001", "老王");
        await(cb -> AskManager.getInstance().submitPaidQuestion(wang, ann, PortfolioStocks.of("茅台还能拿吗？", "", new ArrayList<StockInQuestion>()), "10", cb));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hubListsAnsweredQuestionsRecommendedAnswerersAndGroups() throws Exception {
        server.research.getAskQuestion("2").answer = "估值合理，可持有。";
        // The extra picks the tab; the next test leaves it out and lands on the questions tab.
        Activity hub = open(intent(QuestionListActivity.class).putExtra("QUESTION_LIST_TAB_TYPE", "1"));
        waitForTexts(hub, "茅台还能拿吗？", "Limit free remainder count 2", "老张", "组5");
        // The manager's answerer list must hold all three registered answerers, across both
        // groups.
        waitFor(() -> AskManager.getInstance().getAnswerers().size() == 3);
        int[] at = new int[2];
        View group1 = StartSupport.shownText(hub.getWindow().getDecorView(), "组1");
        group1.getLocationOnScreen(at);
        // The bottom of group 1 must lie within the 640-high screen set for this test.
        assertTrue("组1 at " + at[1], at[1] + group1.getHeight() <= 640);
        // Question 1 has no answer, so it stays off the answered list.
        assertFalse(shows(hub, "券商股呢？"));

        click(hub, "组1");
        Activity group = open(nextStarted());
        waitForTexts(group, "小李");
        // That answerer belongs to g2 only.
        assertFalse(shows(group, "老张"));

        click(group, "小李");
        // peekStarted only looks at the queue; nextStarted then takes the intent off it.
        waitFor(() -> AskActivity.class.getName().equals(peekStarted()));
        Intent ask = nextStarted();
        assertEquals("a2", ask.getStringExtra("key_answer_id"));
    }

    @Test
    public void theQuestionsTabOffersTheFreeCardsWhileAnAnswererHasSome() throws Exception {
        Activity hub = open(intent(QuestionListActivity.class));
        waitForTexts(hub, string(com.jalrevo.pay.R.string.free_question_card));
        click(hub, string(com.jalrevo.pay.R.string.free_question_card));
        assertEquals(FreeQuestionCardActivity.class.getName(), peekStarted());
    }

    @Test
    public void aGroupsAnswerersStayAfterAPullDownRefresh() throws Exception {
        Activity group = open(intent(AnswererListActivity.class).putExtra("key_title", "组1").putExtra("key_group_id", "g1"));
        waitForTexts(group, "老王", "小李");
        // The list has no id to find it by, so the view tree is searched.
        PullToRefreshListView list = pullToRefresh(group.getWindow().getDecorView());
        list.setRefreshing();
        // At most 1000 idle steps of 100 ms; the loop ends as soon as the refresh finishes.
        for (int i = 0; i < 1000 && list.isRefreshing(); i++) {
            StartSupport.idleFor(Duration.ofMillis(100));
        }
        assertFalse(list.isRefreshing());
        assertTrue(StartSupport.visibleTexts(group).toString(), shows(group, "老王", "小李"));
    }

    /**
     * Depth-first search in child order that returns the first match, or null when none is found;
     * for a view that is not a ViewGroup the loop condition fails at once.
     */
    private static PullToRefreshListView pullToRefresh(View view) {
        if (view instanceof PullToRefreshListView) {
            return (PullToRefreshListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PullToRefreshListView found = pullToRefresh(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anAnswererWhoseServiceIsOffIsNotAsked() throws Exception {
        Activity group = open(intent(AnswererListActivity.class).putExtra("key_title", "组1").putExtra("key_group_id", "g1"));
        waitForTexts(group, "小李");
        // Set only after the list has loaded, so the list still shows the answerer and only the
        // check made on the tap finds the service closed.
        server.research.getAskAnswerer("a2").serviceOn = false;
        click(group, "小李");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(com.jalrevo.pay.R.string.ask_server_is_closed), ShadowToast.getTextOfLatestToast());
        // The tap starts no activity.
        assertEquals(null, nextStarted());
    }
}
