/*
 * Runs Q&A through the AskManager singleton against the local server. Before each test, two
 * answerers are registered and the manager is released. The tests list answerers with and without
 * the free filter, ask a free question, check the server status and read back the answer detail
 * and question detail, and submit a paid question to get an order. Each call goes through await,
 * and its reply is fed to the matching parse method, whose result the test checks.
 */
package com.jalrevo.moerfinance.core.ask.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.network.SimpleHttpCallback;
import com.jalrevo.moerfinance.core.ask.PortfolioStocks;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswerDetail;
import com.jalrevo.moerfinance.core.ask.StockInQuestion;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Q&amp;A through the app's AskManager against the local server: listing answerers (free only),
 * asking a free question and reading it back as unanswered, and a paid question giving an order.
 */
@RunWith(RobolectricTestRunner.class)
public class AskManagerTest extends LocalServerTestBase {

    /**
     * a1 charges "10" and a2 charges "0", both in group g1. release clears whatever the singleton
     * kept from the previous test.
     */
    @Before
    public void setUp() throws Exception {
        server.research.addAskAnswerer("a1", "老王", "10", "g1");
        server.research.addAskAnswerer("a2", "小李", "0", "g1");
        AskManager.getInstance().release();
    }

    @Test
    public void freeOnlyListsTheFreeAnswerers() throws Exception {
        AskManager manager = AskManager.getInstance();
        // The third argument true asks for free answerers only, so only a2 (price "0") comes back
        // and the returned total is 1.
        int total = manager.parseAnswerers(await(cb -> manager.loadAnswerers(new PageCounter(1, 20), null, true, cb)), true);
        assertEquals(1, total);
        assertEquals(1, manager.getAnswerers().size());
        assertEquals("a2", manager.getAnswerers().get(0).getAnswererId());
        assertEquals("小李", manager.getAnswerers().get(0).getNickname());

        // With the free filter off, both answerers return, and the first in the list is a1 at
        // price "10".
        total = manager.parseAnswerers(await(cb -> manager.loadAnswerers(new PageCounter(1, 20), null, false, cb)), true);
        assertEquals(2, total);
        assertEquals("10", manager.getAnswerers().get(0).getPrice());
    }

    @Test
    public void freeQuestionIsAskedAndReadBackUnanswered() throws Exception {
        AskManager manager = AskManager.getInstance();
        // a2's ask service must be reported open before the question is sent.
        assertTrue(manager.isAskServerOpen(await(cb -> manager.checkAskServerStatus("a2", cb))));

        StockInQuestion stock = new StockInQuestion();
        stock.setType("1");
        stock.setStockCode("600000");
        stock.setStockName("浦发银行");
        stock.setCost("10.5");
        stock.setPosition("30%");
        ArrayList<StockInQuestion> stocks = new ArrayList<>();
        stocks.add(stock);
        // A question with one stock, its cost and its position, plus an investment scale.
        PortfolioStocks question = PortfolioStocks.of("后市怎么看？", "10万以下", stocks);
        // The free question goes to a2. The server must then hold one question, whose id is used
        // for the reads below.
        assertTrue(manager.parseFreeQuestionResult(await(cb -> manager.submitFreeQuestion("a2", "u1", question, cb))));
        assertEquals(1, server.research.getAskQuestions().size());
        String questionId = server.research.getAskQuestions().get(0).id;

        manager.parseAnswerDetail(await(cb -> manager.requestAnswerDetail(questionId, cb)));
        QuestionAndAnswerDetail detail = manager.getQuestionAndAnswerDetail();
        // An answer state of "2" for a question nobody has answered yet.
        assertEquals("2", detail.getAnswerState());
        assertEquals("后市怎么看？", detail.getQuestion().getContent());
        assertEquals("10万以下", detail.getQuestion().getInvestmentScale());
        assertEquals("小李", detail.getQuestion().getAnswererName());
        assertEquals("浦发银行", detail.getQuestion().getStocks().get(0).getStockName());

        // the header's load keeps the detail in the manager before the caller hears of it
        await(cb -> manager.requestQuestionDetail(questionId, new SimpleHttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // Only onSuccess is forwarded to await's callback. The following assertion reads
                // the detail the manager kept during this request.
                cb.onSuccess(response);
            }
        }));
        assertEquals(questionId, manager.getQuestionDetail().getQuestion().getQuestionId());
    }

    @Test
    public void paidQuestionGivesAnOrderToPay() throws Exception {
        AskManager manager = AskManager.getInstance();
        PortfolioStocks question = PortfolioStocks.of("能不能持有？", "", new ArrayList<StockInQuestion>());
        // A paid question at price "10" to a1 must return a non-empty order.
        String order = manager.parseOrderInfo(await(cb -> manager.submitPaidQuestion("a1", "u1", question, "10", cb)));
        assertFalse(order.isEmpty());
        // The server stores the price that was sent with the question.
        assertEquals("10", server.research.getAskQuestions().get(0).price);
    }
}
