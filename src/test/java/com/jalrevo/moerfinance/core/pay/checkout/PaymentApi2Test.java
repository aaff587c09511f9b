/*
 * Walks a balance checkout of a course against the local server. The goods seeded in setUp are
 * loaded into an Order through PayDeductRequest's listener, and the order is created and parsed
 * into an OrderInfo. That OrderInfo is then paid with pay type 13, and the returned order number
 * is queried. Each step feeds the next one. With no balance on the account, the query must throw
 * MoerException, the server's recorded pay order must stay unpaid and the balance must still read
 * 0.00.
 */
package com.jalrevo.moerfinance.core.pay.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.jalrevo.moerfinance.api.payment.OrderInfo;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.pay2.PayDeductRequest;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Balance checkout of a course through the app's PaymentApi2 against the local server: the
 * checkout shows the price and a zero balance, and a balance payment stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentApi2Test extends LocalServerTestBase {

    @Before
    public void setUp() throws Exception {
        // Seeds course c1 priced at 9.9 under the product type that PayDeductRequest uses, so that
        // loadGoods can find it.
        server.login.addGoods(PayDeductRequest.PRODUCT_TYPE, "c1", "价值投资入门", "十节课", "9.9");
    }

    @Test
    public void balanceCheckoutStaysUnpaid() throws Exception {
        final PaymentApi2 api = PaymentApi2.getInstance();
        // Holds the Order that the listener delivers. The assertion right after loadGoods reads it
        // without any wait.
        final AtomicReference<Order> goods = new AtomicReference<>();
        PayDeductRequest request = new PayDeductRequest("c1");
        request.registerListener(new com.jalrevo.moerfinance.pay.OnInitGoodsInfoListener.Stub() {
            @Override
            public void onSuccess(Order order) {
                goods.set(order);
            }

            @Override
            public void onError(MoerException e) {
                fail(String.valueOf(e));
            }
        });
        request.loadGoods();
        assertEquals("c1", goods.get().getGoodsId());

        final OrderInfo payment = api.parseOrderInfo(await(cb -> api.createOrder(goods.get(), cb)));
        assertEquals("价值投资入门", payment.getTitle());
        // The seeded price "9.9" comes back formatted with two decimals as "9.90".
        assertEquals("9.90", payment.getPrice());
        assertEquals("0.00", payment.getBalance());

        payment.setPayType("13");
        String orderNumber = api.parseOrderNumber(await(cb -> api.payOrder(payment, cb)));
        assertFalse(orderNumber.isEmpty());
        try {
            api.parseOrder(await(cb -> api.queryOrder(orderNumber, cb)));
            fail("an order paid without balance");
        } catch (MoerException expected) {
            // unpaid
        }
        assertFalse(server.login.getPayOrders().get(0).paid);
        assertEquals("0.00", api.parseBalance(await(api::requestBalance)));
    }
}
