/*
 * Builds the recommend extra as a JSON array of objects with recommendUid, recommendUname and
 * recommendDesc. It starts DefaultAttentionActivity with that extra and Ann's uid as theId. An
 * entry is found by its view tag, which equals the recommended uid. The intent its click starts is
 * popped with nextStarted. The last steps drop theId, and then recommend, to see whether the page
 * finishes.
 */
package com.jalrevo.moerfinance.user.attention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jalrevo.moerfinance.user.PeopleTestBase;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * The users recommended after registering, as the nickname step opens the page (theId, recommend): a card for
 * each, whose entry opens that user's page; without a user the page does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultAttentionActivityTest extends PeopleTestBase {

    @Test
    public void showsTheRecommendedUsersAndOpensOne() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        // Two users are given, so clicking the second shows that each entry opens its own user and
        // not just the first.
        String recommend = "[{\"recommendUid\":\"200001\",\"recommendUname\":\"老王\",\"recommendDesc\":\"价值投资\"},"
                + "{\"recommendUid\":\"200002\",\"recommendUname\":\"老李\",\"recommendDesc\":\"短线\"}]";
        DefaultAttentionActivity page = start(intent(DefaultAttentionActivity.class).putExtra("theId", ann.uid)
                .putExtra("recommend", recommend));
        assertTrue(texts(page), texts(page).contains("老王") && texts(page).contains("老李"));
        // The entry carries its uid as its tag, so "200002" picks the second user's entry.
        View secondEntry = page.getWindow().getDecorView().findViewWithTag("200002");
        secondEntry.performClick();
        Intent user = nextStarted();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("200002", user.getStringExtra("theId"));

        // With recommendations but no theId, the page finishes as soon as it starts.
        assertTrue(start(intent(DefaultAttentionActivity.class).putExtra("recommend", recommend)).isFinishing());
    }

    @Test
    public void opensWithoutRecommendations() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        DefaultAttentionActivity page = start(intent(DefaultAttentionActivity.class).putExtra("theId", ann.uid));
        assertFalse(page.isFinishing());
        // Without the recommend extra the page stays open, but it has no enter view.
        assertNull(page.findViewById(com.caibuluo.app.R.id.enter));
    }
}
