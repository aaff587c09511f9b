/*
 * Reads article order answers from fixed envelope strings, with no server.
 * OrderManager.parseArticleOrders turns a "data" array into MoerOrder items. OrderParser's
 * parseOrderInfo and parseArticleOrders read "data" objects into IncomeDetail and ArticleIncome. A
 * failed envelope makes parseIncomeSummary throw with the server's msg.
 */
package com.jalrevo.moerfinance.core.order.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalrevo.moerfinance.core.callback.ArticleIncome;
import com.jalrevo.moerfinance.core.callback.IncomeDetail;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.i.order.MoerOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The article order answers: an article's order list, its order figures and the income page with
 * its orders are read from the server envelope; a failed answer is thrown.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderParserTest {

    @Test
    public void articleOrdersAreRead() throws Exception {
        // Here "data" is an array with one order per element. payChannel stays text ("9").
        List<MoerOrder> orders = OrderManager.getInstance().parseArticleOrders("{\"success\":true,\"code\":0,\"data\":["
                + "{\"orderId\":\"o1\",\"customer\":\"Ann\",\"price\":\"9.90\",\"payTime\":\"2026-01-02\",\"payChannel\":\"9\"}]}");
        assertEquals(1, orders.size());
        assertEquals("o1", orders.get(0).getOrderId());
        assertEquals("Ann", orders.get(0).getCustomer());
        assertEquals("9", orders.get(0).getPayChannel());
    }

    @Test
    public void orderInfoAndIncomeAreRead() throws Exception {
        // Here "data" is a single object whose fields map to the getters of the same names.
        IncomeDetail detail = OrderParser.getInstance().parseOrderInfo("{\"success\":true,\"code\":0,\"data\":"
                + "{\"orderNo\":\"3\",\"orderTime\":\"t\",\"orderAmount\":\"29.70\",\"orderStatus\":\"paid\"}}");
        assertEquals("3", detail.getOrderNo());
        assertEquals("29.70", detail.getOrderAmount());
        // This method shares a name with OrderManager's but belongs to OrderParser. It reads an
        // object holding income totals and a nested "orders" array, not a bare list.
        ArticleIncome income = OrderParser.getInstance().parseArticleOrders("{\"success\":true,\"code\":0,\"data\":"
                + "{\"todayIncome\":\"1\",\"totalIncome\":\"5\",\"orders\":[{\"title\":\"A\",\"time\":\"t\",\"amount\":\"2.5\"}]}}");
        assertEquals("5", income.getTotalIncome());
        assertEquals(1, income.getOrders().size());
        assertEquals("A", income.getOrders().get(0).getTitle());
        assertEquals("2.5", income.getOrders().get(0).getAmount());
    }

    @Test
    public void failedAnswerIsThrown() {
        try {
            // A failed envelope throws before any summary field is read. The message comes from
            // "msg".
            OrderParser.getInstance().parseIncomeSummary("{\"success\":false,\"code\":500,\"msg\":\"busy\"}");
            fail();
        } catch (MoerException e) {
            assertEquals("busy", e.getMessage());
        }
    }
}
