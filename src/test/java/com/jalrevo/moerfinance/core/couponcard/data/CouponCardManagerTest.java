/*
 * Covers the coupon card flow on the local server through the CouponCardManager singleton. Card
 * types are read, a card is created, it is grabbed twice, and the holder's list, counts and
 * authors are read back. Each call awaits the raw answer and passes it to the matching parse
 * method. The card id and creator id from the parsed card feed the later grab calls.
 */
package com.jalrevo.moerfinance.core.couponcard.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Coupon cards through CouponCardManager against the local server: the author reads the card types, makes a
 * card of three coupons, one is taken (a second grab of it is refused), and the holder's list, counts and coupon
 * authors follow.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCardManagerTest extends LocalServerTestBase {

    @Test
    public void makeTakeAndListCoupons() throws Exception {
        final CouponCardManager manager = CouponCardManager.getInstance();
        // The singleton keeps the groups, beans and authors lists, so entries left by other tests
        // would break the size checks.
        manager.clearCache();
        // Type "1" is the type the card below is created with, and its name "文章" shows up again in
        // the holder's list.
        server.article.addCouponCardType("1", "文章");

        manager.parseGroups(await(cb -> manager.requestCardTypes(cb)));
        assertEquals(1, manager.getGroups().size());
        assertEquals("文章", manager.getGroups().get(0).getName());

        // By the checks below, the third, fourth and fifth arguments become the total count, the
        // denomination and the lower price.
        final CouponCard card = manager.parseCouponCard(await(cb -> manager.requestCreateCoupons("1", "1", "3", "20", "100", 7, cb)));
        assertEquals("3", card.getTotalCount());
        assertEquals("20", card.getOfferValue());
        assertEquals(1, server.article.getCouponCards().size());

        // The first grab's answer is not parsed; only the server's holder count is checked.
        await(cb -> manager.requestGrabCard(card.getId(), card.getCreateUserId(), cb));
        assertEquals(1, server.article.getCouponCards().get(0).holders.size());
        String again = await(cb -> manager.requestGrabCard(card.getId(), card.getCreateUserId(), cb));
        try {
            // parseCouponCard throws MoerException on a refused answer, and the refusal leaves the
            // holder count at 1.
            manager.parseCouponCard(again);
            fail("a second grab of the card is refused");
        } catch (MoerException e) {
            assertEquals(1, server.article.getCouponCards().get(0).holders.size());
        }

        manager.parseCouponCardBeans(await(cb -> manager.requestCouponCards(new PageCounter(), cb)), true);
        assertEquals(1, manager.getCouponCardBeans().size());
        CouponCardBean bean = manager.getCouponCardBeans().get(0);
        assertEquals(card.getId(), bean.getId());
        assertEquals("20", bean.getDenomination());
        assertEquals("100", bean.getLowerPrice());
        assertEquals("文章", bean.getServiceTypeName());

        // One counts answer is read twice: 1 coupon and 0 gifts.
        String counts = await(cb -> manager.requestUserCardCount(cb));
        assertEquals(1, manager.parseCouponCount(counts));
        assertEquals(0, manager.parseGiftCount(counts));

        manager.parseAuthorList(await(cb -> manager.requestActivityAuthorInfo(null, cb)), true);
        assertEquals(1, manager.getAuthorBeans().size());
        // The card's creator is the only author listed.
        assertEquals(card.getCreateUserId(), manager.getAuthorBeans().get(0).getAuthorID());
    }
}
