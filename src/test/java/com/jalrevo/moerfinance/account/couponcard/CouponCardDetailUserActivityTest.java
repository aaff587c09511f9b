/*
 * Builds its data through PeopleTestBase's local server: an article card type, then two cards that
 * Bob creates with the values "10"/"50" and "30"/"90" and a 7, which Ann grabs after logging in.
 * await turns each callback request into its answer, and waitFor polls until the page's text shows
 * what it needs. The first page gets only the card's id and author, so it must fetch and render
 * the card; the second gets a CouponCardBean taken from Ann's fetched list.
 */
package com.jalrevo.moerfinance.account.couponcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.core.couponcard.data.CouponCardManager;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A coupon card's details, opened as a chat share of the card opens them (its id and author only: the page fetches
 * the card, with its validity from the day it was made) and as the home coupon dialog opens them (with the card itself).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCardDetailUserActivityTest extends PeopleTestBase {

    @Test
    public void showsACardByItsIdAndAGivenCard() throws Exception {
        CouponCardManager manager = CouponCardManager.getInstance();
        server.article.addCouponCardType("1", "文章");
        login("13900000002", "Bob");
        // login switches the current user, so the order matters: Bob creates both cards, then Ann
        // grabs them.
        CouponCard cash = manager.parseCouponCard(await(cb -> manager.requestCreateCoupons("1", "1", "2", "10", "50", 7, cb)));
        CouponCard other = manager.parseCouponCard(await(cb -> manager.requestCreateCoupons("1", "1", "2", "30", "90", 7, cb)));
        login("13900000001", "Ann");
        await(cb -> manager.requestGrabCard(cash.getId(), cash.getCreateUserId(), cb));
        await(cb -> manager.requestGrabCard(other.getId(), other.getCreateUserId(), cb));

        CouponCardDetailUserActivity shared = start(intent(CouponCardDetailUserActivity.class)
                .putExtra("CouponCardId", cash.getId()).putExtra("isMaster", false)
                .putExtra("CouponCardCreateUserId", cash.getCreateUserId()).putExtra("is_group", true).putExtra("show_type", "1"));
        // The shared page has to fetch its card, so the test waits for "10" to appear before
        // checking anything else.
        waitFor(() -> texts(shared).contains("10"));
        assertTrue(texts(shared), texts(shared).contains("代金券") && texts(shared).contains("文章"));
        // The expiry line holds two dates, and the second must fall seven days after the first,
        // matching the 7 given at creation.
        java.util.regex.Matcher expiry = java.util.regex.Pattern.compile("Expiry date (\\S+) (\\S+)").matcher(texts(shared));
        assertTrue(texts(shared), expiry.find());
        assertEquals(java.time.LocalDate.parse(expiry.group(1)).plusDays(7), java.time.LocalDate.parse(expiry.group(2)));

        manager.parseCouponCardBeans(await(cb -> manager.requestCouponCards(new PageCounter(), cb)), true);
        // Index 1 of the manager's parsed list is expected to be the 30/90 card, so these
        // assertions depend on the server's order.
        CouponCardBean card = manager.getCouponCardBeans().get(1);
        CouponCardDetailUserActivity given = start(intent(CouponCardDetailUserActivity.class)
                .putExtra("CouponCardId", card.getId()).putExtra("CouponCardCreateUserId", card.getAuthorId()).putExtra("CouponCard", card));
        // The card comes in the intent, so its values are checked right after start without
        // waiting.
        assertTrue(texts(given), texts(given).contains("30") && texts(given).contains("90"));
    }
}
