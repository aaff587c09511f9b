/*
 * Logs a user in and gives the server an invite promotion and two friends invited by that user. It
 * resolves the invitation link through ContentFactory.getUrlIntent, checks that the link leads to
 * PromotionsInviteActivity, and starts it to check the title and both masked phones.
 */
package com.jalrevo.moerfinance.promotions.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/**
 * The invite-friends promotion, opened by its link as ContentFactory opens it: the promotion's title and rules and
 * the friends the user invited, each phone masked, from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionsInviteActivityTest extends PeopleTestBase {

    @Test
    public void showsThePromotionAndTheInvitedFriends() throws Exception {
        // The account's uid ties the invited friends below to this user.
        LocalServer.Account alice = login("13900000004", "Alice");
        server.people.setInvitePromotion("邀请有礼", "邀请一位好友得10元");
        // Masking keeps the first three and last four digits: 13812345678 should show as
        // 138****5678.
        server.people.addInvitedFriend(alice.uid, "13812345678", true);
        server.people.addInvitedFriend(alice.uid, "13987654321", false);
        Intent link = ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(), "https://www.portal.example/invitation.htm");
        assertEquals(PromotionsInviteActivity.class.getName(), link.getComponent().getClassName());
        PromotionsInviteActivity page = start(link);
        // The wait is for the second friend; then the title and the first friend are checked on
        // the same screen.
        waitFor(() -> texts(page).contains("139****4321"));
        assertTrue(texts(page), texts(page).contains("邀请有礼") && texts(page).contains("138****5678"));
    }
}
