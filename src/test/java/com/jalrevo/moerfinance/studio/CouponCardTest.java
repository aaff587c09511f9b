/*
 * Runs the coupon-card flow end to end against the fake server. The host creates a card from
 * another device and shares it into room g1610. A viewer on this device then sees the card in the
 * room's share strip. His first tap only raises the subscribe toast. After he subscribes through
 * the unsubscribed-detail screen, a tap on the same held card view opens the grab dialog. Grabbing
 * makes him a holder on the server and starts the card's detail page for that card id.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.couponcard.CouponCardDetailUserActivity;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A coupon card the host posts into his room shows there as a card with its value; a viewer's tap
 * shows the grab dialog once he subscribed (before, he is told to subscribe), and grabbing takes a
 * card on the server and opens its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCardTest extends StudioTestBase {

    @Test
    public void aCouponCardPostedByTheHostShowsAndASubscribedViewerGrabsIt() throws Exception {
        com.jalrevo.moerfinance.i.user.UserProfile host = loginAnswer("13800000001", "Host One");
        server.studio.addStudio("g1610", "Alpha Room", "topic A", host.getId(), "Host One");
        // money=8 is the value that the room card and later the detail page must show as "8".
        String card = callFromAnotherDevice(host.getToken(), "POST", "/api/app/v210/appCreateCardCoupons.json",
                "cardType=1&goodsType=1&total=5&money=8&lowerPrice=0&validityPeriod=7");
        // The create response carries the new card's id under data.id, and both the share call and
        // the detail intent's extra depend on it.
        String cardId = new org.json.JSONObject(card).getJSONObject("data").getString("id");
        callFromAnotherDevice(host.getToken(), "GET", "/v1/group/api/msg/sharecoupon?tuid=g1610&shared_id=" + cardId, null);

        String viewer = logIn("13800000002", "Viewer Two");
        Activity room = openRoom("g1610");
        // The card reaches the room after it loads, so this waits for the share container to exist
        // and hold at least one child before reading it.
        waitFor(() -> findShown(room.getWindow().getDecorView(), R.id.share) != null
                && ((ViewGroup) findShown(room.getWindow().getDecorView(), R.id.share)).getChildCount() > 0);
        assertTrue(StartSupport.visibleTexts(room).contains("8"));
        android.view.View coupon = ((ViewGroup) findShown(room.getWindow().getDecorView(), R.id.share)).getChildAt(0);
        coupon.performClick();
        // Without a subscription the tap gives this toast instead of the grab dialog.
        assertEquals(room.getString(com.jalrevo.pay.R.string.no_subscribed_click_coupon_tip), ShadowToast.getTextOfLatestToast());

        open(new Intent(room, com.jalrevo.moerfinance.studio.subscribe.StudioUnSubscribeDetailActivity.class).putExtra("groupId", "g1610"))
                .findViewById(R.id.subscribe).performClick();
        waitFor(() -> server.studio.getStudio("g1610").subscribers.contains(viewer));
        // Reading this intent here leaves the detail page's intent as the next one taken below.
        nextStarted(); // the subscription reopens the room
        coupon.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.view.View grab = ShadowDialog.getLatestDialog().findViewById(R.id.rob_stamps);
        assertEquals(android.view.View.VISIBLE, grab.getVisibility());
        grab.performClick();
        // The card created above is the fake server's first coupon card.
        waitFor(() -> server.article.getCouponCards().get(0).holders.contains(viewer));
        Intent next = nextStarted();
        assertEquals(CouponCardDetailUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cardId, next.getStringExtra("CouponCardId"));
        Activity detail = open(next);
        waitFor(() -> StartSupport.visibleTexts(detail).contains("8"));
    }
}
