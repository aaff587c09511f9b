package com.jalrevo.moerfinance.core.couponcard.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.Consumer;

import server.LocalServer;

/**
 * Coupon cards through CouponCardManager against the local server: the author reads the card types, makes a
 * card of three coupons, one is taken, and the holder's list, counts and coupon authors follow.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCardManagerTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String call(Consumer<HttpCallback> request) throws InterruptedException {
        final String[] result = new String[1];
        final String[] failure = new String[1];
        request.accept(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                result[0] = response.result.toString();
            }

            @Override
            public void onFailure(HttpException error, String message) {
                failure[0] = message == null ? "failure" : message;
            }
        });
        for (int i = 0; i < 50 && result[0] == null && failure[0] == null; i++) {
            StartSupport.idleFor(Duration.ofMillis(100));
        }
        assertEquals(null, failure[0]);
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void makeTakeAndListCoupons() throws Exception {
        final CouponCardManager manager = CouponCardManager.getInstance();
        manager.clearCache();
        server.addCouponCardType("1", "文章");

        manager.deleteCoupon(call(cb -> manager.requestCouponSummary(cb)));
        assertEquals(1, manager.getGroups().size());
        assertEquals("文章", manager.getGroups().get(0).getName());

        final CouponCard card = manager.fetchCouponCard(call(cb -> manager.requestCouponPage("1", "1", "3", "20", "100", 7, cb)));
        assertEquals("3", card.getTotalCount());
        assertEquals("20", card.getOfferValue());
        assertEquals(1, server.getCouponCards().size());

        call(cb -> manager.requestCouponRecords(card.getId(), card.getCreateUserId(), cb));
        assertEquals(1, server.getCouponCards().get(0).holders.size());

        manager.setCouponUsed(call(cb -> manager.requestCouponCards(new PageCounter(), cb)), true);
        assertEquals(1, manager.getCouponCardBeans().size());
        CouponCardBean bean = manager.getCouponCardBeans().get(0);
        assertEquals(card.getId(), bean.getId());
        assertEquals("20", bean.getDenomination());
        assertEquals("100", bean.getLowerPrice());
        assertEquals("文章", bean.getServiceTypeName());

        String counts = call(cb -> manager.requestAllCoupons(cb));
        assertEquals(1, manager.countCoupons(counts));
        assertEquals(0, manager.countAvailableCoupons(counts));

        manager.setCouponHidden(call(cb -> manager.requestCouponStatus(null, cb)), true);
        assertEquals(1, manager.getAuthorBeans().size());
        assertEquals(card.getCreateUserId(), manager.getAuthorBeans().get(0).getAuthorID());
    }
}
