package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A coupon card the host posts into his room shows there as a card with its value, and a viewer's
 * tap asks for the card's detail once he subscribed (before, he is told to subscribe).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCardTest extends StudioTestBase {

    @Test
    public void aCouponCardPostedByTheHostShowsAndATapAsksForItsDetail() throws Exception {
        com.jalrevo.moerfinance.i.user.UserProfile host = loginAnswer("13800000001", "Host One");
        server.studio.addStudio("g1610", "Alpha Room", "topic A", host.getId(), "Host One");
        String card = callFromAnotherDevice(host.getToken(), "POST", "/api/app/v210/appCreateCardCoupons.json",
                "cardType=1&goodsType=1&total=5&money=8&lowerPrice=0&validityPeriod=7");
        String cardId = new org.json.JSONObject(card).getJSONObject("data").getString("id");
        callFromAnotherDevice(host.getToken(), "GET", "/v1/group/api/msg/sharecoupon?tuid=g1610&shared_id=" + cardId, null);

        logIn("13800000002", "Viewer Two");
        Activity room = openRoom("g1610");
        waitFor(() -> findShown(room.getWindow().getDecorView(), R.id.share) != null
                && ((ViewGroup) findShown(room.getWindow().getDecorView(), R.id.share)).getChildCount() > 0);
        assertTrue(StartSupport.visibleTexts(room).contains("8"));
        android.view.View coupon = ((ViewGroup) findShown(room.getWindow().getDecorView(), R.id.share)).getChildAt(0);
        coupon.performClick();
        assertEquals(room.getString(com.jalrevo.pay.R.string.no_subscribed_click_coupon_tip), ShadowToast.getTextOfLatestToast());

        String answer = await(cb -> StudioManager.getInstance().subscribeStudio("g1610", cb));
        StudioManager.getInstance().parseSubscribeResult("g1610", "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":" + answer + "}");
        coupon.performClick();
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.endsWith("v210/appReadyGrabCard.json")));
    }
}
