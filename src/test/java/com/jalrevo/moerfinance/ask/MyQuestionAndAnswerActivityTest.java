/*
 * Checks the my-questions page against questions sent through AskManager by two users in turn: Bob
 * asks first, then Ann asks twice, and one of Ann's questions gets an answer on the server. The
 * page, opened as Ann, must show both her questions with their answered and not-answered words and
 * leave Bob's out. Tapping one must start its detail page with that question's id.
 */
package com.jalrevo.moerfinance.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.core.ask.PortfolioStocks;
import com.jalrevo.moerfinance.core.ask.StockInQuestion;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * My questions, as the left drawer opens them: each question the user asked with its state (answered or not),
 * none of another user's; a question opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionAndAnswerActivityTest extends AskTestBase {

    @Test
    public void myQuestionsShowTheirStatesAndOpenTheirDetail() throws Exception {
        server.research.addAskAnswerer("a2", "小李", "0", "g1");
        logIn("13900000003", "Bob");
        await(cb -> AskManager.getInstance().submitFreeQuestion("a2", "", PortfolioStocks.of("别人的问题", "", new ArrayList<StockInQuestion>()), cb));
        logIn("13900000002", "Ann");
        await(cb -> AskManager.getInstance().submitFreeQuestion("a2", "", PortfolioStocks.of("第一问：白酒板块？", "", new ArrayList<StockInQuestion>()), cb));
        await(cb -> AskManager.getInstance().submitFreeQuestion("a2", "", PortfolioStocks.of("第二问：新能源？", "", new ArrayList<StockInQuestion>()), cb));
        // With ids given in arrival order, as the assertions expect, 1 is Bob's question, 2 is
        // Ann's first and 3 is her second; only Ann's first gets an answer.
        server.research.getAskQuestion("2").answer = "可以关注。";

        Activity mine = open(intent(MyQuestionAndAnswerActivity.class));
        waitForTexts(mine, "第一问：白酒板块？", string(com.jalrevo.pay.R.string.is_answered),
                "第二问：新能源？", string(com.jalrevo.pay.R.string.not_answered));
        assertFalse(shows(mine, "别人的问题"));

        click(mine, "第二问：新能源？");
        assertEquals(QuestionDetailActivity.class.getName(), peekStarted());
        assertEquals("3", nextStarted().getStringExtra("bundle_key_question_id"));
    }
}
