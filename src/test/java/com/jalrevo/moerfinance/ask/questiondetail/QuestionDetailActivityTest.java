/*
 * Opens a question's detail page by its id, as different users, and reads the outcome back from
 * the local server's question records. setUp registers one answerer and submits two free questions
 * to him from the asker. The first carries one stock and an amount text, the second nothing, so
 * they become questions 1 and 2. setUp ends logged in as the asker, and a test that needs the
 * answerer logs in again before it opens the page, because the page offers different controls to
 * each user.
 */
package com.jalrevo.moerfinance.ask.questiondetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.AskTestBase;
import com.jalrevo.moerfinance.pay.PayActivity;
import com.jalrevo.moerfinance.core.ask.PortfolioStocks;
import com.jalrevo.moerfinance.core.ask.StockInQuestion;
import com.jalrevo.moerfinance.core.ask.data.AskDataManager;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.ResearchRoutes;

/**
 * A question's detail page (as a notification opens it): the question with its stocks for the asker; the
 * answerer writes the answer on the reply page, where sharing it to his studio is ticked, and publishes it, or
 * denies the question; an answer is liked and unliked (on a phone the question reads on its ground, and under a
 * long answer each control scrolls onto the screen); an unanswered question shows a related answered one; another
 * user pays to see a paid answer from his balance at checkout, and the answer shows.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest extends AskTestBase {

    /** The colour of the plain ground under the view: its own background or the nearest ancestor's. */
    private static int ground(View view) {
        // Climbs the parents until a view with a ColorDrawable background turns up, stopping at
        // the root, whose parent is not a View. If no view up to the root has one, the cast below
        // throws and the test fails.
        while (!(view.getBackground() instanceof ColorDrawable) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * User ids returned by logIn: the answerer's and the asker's.
     */
    private String li;
    private String ann;

    @Before
    public void setUp() throws Exception {
        li = logIn("13900000001", "小李");
        server.research.addAskAnswerer(li, "小李", "0", "g1");
        ann = logIn("13900000002", "Ann");
        StockInQuestion stock = new StockInQuestion();
        stock.setType("1");
        stock.setStockCode("600519");
        stock.setStockName("贵州茅台");
        ArrayList<StockInQuestion> stocks = new ArrayList<>();
        stocks.add(stock);
        // Question 1, whose page must show the stock's name.
        await(cb -> AskManager.getInstance().submitFreeQuestion(li, ann, PortfolioStocks.of("茅台还能拿吗？", "10万以下", stocks), cb));
        await(cb -> AskManager.getInstance().submitFreeQuestion(li, ann, PortfolioStocks.of("券商股呢？", "", new ArrayList<StockInQuestion>()), cb));
    }

    /**
     * The page reads the question id from this extra.
     */
    private static Intent detail(String questionId) {
        return intent(QuestionDetailActivity.class).putExtra("bundle_key_question_id", questionId);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theAnswererWritesAndPublishesTheAnswer() throws Exception {
        // As the answerer, the page offers the reply control whose text is waited for.
        logIn("13900000001", "小李");
        Activity page = open(detail("1"));
        waitForTexts(page, "茅台还能拿吗？", "贵州茅台", string(com.jalrevo.pay.R.string.reply_ask));

        page.findViewById(com.caibuluo.app.R.id.answer_detail).performClick();
        // The reply page is started for a result. Robolectric starts nothing by itself, so the
        // test takes the intent and opens the page.
        Intent replyIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("1", replyIntent.getStringExtra("bundle_key_question_id"));
        Activity reply = open(replyIntent);
        CheckBox share = reply.findViewById(R.id.sync_to_my_studio);
        int[] at = new int[2];
        share.getLocationOnScreen(at);
        // The share box must be labelled, ticked by default, laid out, and end within the 640-high
        // screen.
        assertTrue(share.getText().length() > 0 && share.isChecked() && share.getHeight() > 0 && at[1] + share.getHeight() <= 640);
        EditText input = reply.findViewById(com.caibuluo.app.R.id.answer_detail_input);
        input.setText("估值合理，可持有。");
        reply.findViewById(com.jalrevo.pay.R.id.right_text).performClick();
        // A nine-character answer is refused with a toast containing 100, and the server's answer
        // stays null.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("100"));
        assertNull(server.research.getAskQuestion("1").answer);

        StringBuilder answer = new StringBuilder();
        // The 17-character sentence is appended until the text reaches 120 characters: 7 copies
        // give 119, so 8 give 136.
        while (answer.length() < 120) {
            answer.append("估值合理，业绩稳定，可以继续持有。");
        }
        input.setText(answer);
        reply.findViewById(com.jalrevo.pay.R.id.right_text).performClick();
        clickInDialog(string(com.jalrevo.pay.R.string.publish));
        // The record is fetched once and its answer field is polled, so the server must update
        // this same object.
        ResearchRoutes.AskQuestion question = server.research.getAskQuestion("1");
        waitFor(() -> question.answer != null);
        assertTrue(question.answer, question.answer.contains("估值合理，业绩稳定"));
        waitFor(reply::isFinishing);
        // Publishing ends the reply page with result code 3002.
        assertEquals(3002, shadowOf(reply).getResultCode());
    }

    @Test
    public void theAnswererDeniesAQuestionAndTheAskerSeesItDenied() throws Exception {
        logIn("13900000001", "小李");
        Activity page = open(detail("2"));
        waitForTexts(page, "券商股呢？");
        // The deny control appears only after the question loads.
        waitFor(() -> page.findViewById(com.caibuluo.app.R.id.deny_answer) != null);
        page.findViewById(com.caibuluo.app.R.id.deny_answer).performClick();
        clickInDialog(string(com.jalrevo.pay.R.string.common_determine));
        waitFor(() -> server.research.getAskQuestion("2").denied);

        // The asker opens a fresh page, which must show the denied tip.
        logIn("13900000002", "Ann");
        waitForTexts(open(detail("2")), string(com.jalrevo.pay.R.string.question_is_denied_tip));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anAnswerIsLikedAndUnliked() throws Exception {
        // Thirteen NUL characters, each replaced by the 10-character sentence, give a
        // 130-character answer long enough to push the controls below the screen.
        String answer = new String(new char[13]).replace("\0", "估值合理，可持有。。");
        server.research.getAskQuestion("1").answer = answer;
        Activity page = open(detail("1"));
        waitForTexts(page, "茅台还能拿吗？", answer.substring(0, 9));
        TextView question = (TextView) StartSupport.shownText(page.getWindow().getDecorView(), "茅台还能拿吗？");
        // The question's text must keep at least 3:1 contrast against the colour under it.
        double contrast = ColorUtils.calculateContrast(question.getCurrentTextColor(), ground(question));
        assertTrue("question at " + contrast + ":1", contrast >= 3);
        for (int id : new int[]{R.id.praise, R.id.answer_detail_see_count, R.id.answer_detail_praise_count, R.id.all_answer, R.id.ask}) {
            View view = page.findViewById(id);
            // Asks the scrolling parents to bring the whole control on screen at once; each
            // control must then be at least 20 px tall and end within the screen.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            assertTrue(view.getHeight() + " px at " + at[1], view.getHeight() >= 20 && at[1] + view.getHeight() <= 640);
        }
        // setUp left the asker logged in, so her id is the one the like records.
        View praise = page.findViewById(R.id.praise);
        praise.performClick();
        waitFor(praise::isSelected);
        assertTrue(server.research.getAskQuestion("1").praisedBy.contains(ann));
        praise.performClick();
        waitFor(() -> !praise.isSelected());
        assertTrue(server.research.getAskQuestion("1").praisedBy.isEmpty());
    }

    /**
     * Only question 1 is answered. The page of question 2 must offer it, and opening it must not
     * mark question 2 denied.
     */
    @Test
    public void anUnansweredQuestionShowsARelatedAnsweredOne() throws Exception {
        server.research.getAskQuestion("1").answer = "估值合理，可持有。";
        Activity page = open(detail("2"));
        waitForTexts(page, "券商股呢？", string(com.jalrevo.pay.R.string.question_is_not_answered_tip), "茅台还能拿吗？");
        click(page, "茅台还能拿吗？");
        assertEquals("1", nextStarted().getStringExtra("bundle_key_question_id"));
        assertFalse(server.research.getAskQuestion("2").denied);
    }

    @Test
    public void anotherUserPaysToSeeAPaidAnswerAtCheckout() throws Exception {
        // A second answerer, priced at "10", whose paid question from the asker becomes question
        // 3.
        String wang = logIn("13900000004", "老王");
        server.research.addAskAnswerer(wang, "老王", "10", "g1");
        logIn("13900000002", "Ann");
        await(cb -> AskManager.getInstance().submitPaidQuestion(wang, ann, PortfolioStocks.of("银行股呢？", "", new ArrayList<StockInQuestion>()), "10", cb));
        logIn("13900000004", "老王");
        // Answered through the data manager as that answerer, so no reply page is needed.
        await(cb -> AskDataManager.getInstance().replyQuestion("3", wang, "可以关注。", false, cb));

        String bob = logIn("13900000003", "Bob");
        // A third user with a balance of 15, more than the price.
        server.login.setBalance(bob, "15");
        Activity page = open(detail("3"));
        // The answer stays hidden until this user pays.
        waitForTexts(page, "银行股呢？", "Pay to see 10");
        assertFalse(shows(page, "可以关注。"));
        page.findViewById(com.caibuluo.app.R.id.pay).performClick();
        waitFor(() -> PayActivity.class.getName().equals(peekStarted()));
        Activity checkout = open(nextStarted());
        // Checkout shows the category, the question, the price 10.00 and the balance 15.00.
        waitForTexts(checkout, "回答", "银行股呢？", "10.00", "15.00");
        checkout.findViewById(com.caibuluo.app.R.id.buy_now).performClick();
        waitFor(checkout::isFinishing);
        // 15.00 minus the 10.00 price leaves 5.00.
        assertEquals("5.00", server.login.getBalance(bob));
        // After checkout, the detail page left open behind it shows the answer.
        waitForTexts(page, "可以关注。");
    }
}
