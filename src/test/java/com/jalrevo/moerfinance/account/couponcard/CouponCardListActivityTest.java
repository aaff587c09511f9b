/*
 * Three tests share one setup: Bob creates cash cards, Ann logs in and grabs them, then the list
 * page opens. The server's recorded requests, filtered on the list endpoint's path, count how
 * often the list was loaded, and StartSupport.idleFor advances time so that a repeated load would
 * have shown up. bobsCashCardForAnn factors out the single-card setup and leaves Ann logged in, so
 * the caller's grab is made as Ann.
 */
package com.jalrevo.moerfinance.account.couponcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.couponcard.data.CouponCardManager;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * My coupon cards, opened as the left drawer opens them: the two cards the user took from an author's offers, loaded
 * once (the list's answer used to ask for the list again, without end).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCardListActivityTest extends PeopleTestBase {

    @Test
    public void listsTheCardsTakenAndLoadsThemOnce() throws Exception {
        CouponCardManager manager = CouponCardManager.getInstance();
        login("13900000002", "Bob");
        CouponCard cash = manager.parseCouponCard(await(cb -> manager.requestCreateCoupons("1", "1", "2", "10", "50", 7, cb)));
        CouponCard more = manager.parseCouponCard(await(cb -> manager.requestCreateCoupons("1", "1", "2", "20", "50", 7, cb)));
        login("13900000001", "Ann");
        await(cb -> manager.requestGrabCard(cash.getId(), cash.getCreateUserId(), cb));
        await(cb -> manager.requestGrabCard(more.getId(), more.getCreateUserId(), cb));

        CouponCardListActivity page = start(intent(CouponCardListActivity.class));
        // The test waits for the second card's value, then idles three more seconds so that any
        // further list request would be made before counting.
        waitFor(() -> texts(page).contains("20"));
        StartSupport.idleFor(Duration.ofSeconds(3));
        assertTrue(texts(page), texts(page).contains("10") && texts(page).contains("Bob"));
        // Exactly one request to the list endpoint proves the answer does not trigger another
        // load.
        assertEquals(1, server.getRequests().stream().filter(r -> r.path.endsWith("v440/appCardCouponList.json")).count());
    }

    /** Bob offers a cash card of 10, then Ann logs in. */
    private CouponCard bobsCashCardForAnn() throws Exception {
        CouponCardManager manager = CouponCardManager.getInstance();
        login("13900000002", "Bob");
        CouponCard cash = manager.parseCouponCard(await(cb -> manager.requestCreateCoupons("1", "1", "2", "10", "50", 7, cb)));
        login("13900000001", "Ann");
        // Ann is the logged-in user when this returns, so any grab that follows is made in her
        // name.
        return cash;
    }

    @Test
    public void aCardTakenAfterAnEmptyListShowsWhenTheUserComesBack() throws Exception {
        CouponCardManager manager = CouponCardManager.getInstance();
        CouponCard cash = bobsCashCardForAnn();

        // Kept as a controller, rather than only a started activity, so that the test can drive
        // the page's lifecycle later.
        ActivityController<CouponCardListActivity> controller =
                Robolectric.buildActivity(CouponCardListActivity.class, intent(CouponCardListActivity.class)).setup();
        CouponCardListActivity page = controller.get();
        // The list request must have reached the server, and one more second lets the empty answer
        // render; no card has been taken yet, so Bob must not appear.
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.endsWith("v440/appCardCouponList.json")));
        StartSupport.idleFor(Duration.ofSeconds(1));
        assertFalse(texts(page), texts(page).contains("Bob"));

        // the user takes a card elsewhere and comes back to the list, which loads again
        await(cb -> manager.requestGrabCard(cash.getId(), cash.getCreateUserId(), cb));
        // Pausing through resuming stands for leaving and coming back, and the list has to be
        // requested again on this path for the newly grabbed card to appear.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> texts(page).contains("10") && texts(page).contains("Bob"));
    }

    @Test
    public void aTappedCardWithNoUriTypeOpensNothing() throws Exception {
        CouponCardManager manager = CouponCardManager.getInstance();
        CouponCard cash = bobsCashCardForAnn();
        await(cb -> manager.requestGrabCard(cash.getId(), cash.getCreateUserId(), cb));

        // the server's cards carry no uri type
        CouponCardListActivity page = start(intent(CouponCardListActivity.class));
        // Tapping the row showing Bob must start no activity, and the page must keep showing the
        // row afterwards.
        tapRow(page, "Bob");
        assertNull(nextStarted());
        assertTrue(texts(page), texts(page).contains("Bob"));
    }
}
