/*
 * Checks the main screen's left drawer against the local server. The first test follows accounts
 * through the app's follow helper while switching logins, then opens the main screen as the last
 * user. It reads the two counts the drawer fills from the server's answer, and checks that the
 * follow item starts the follow screen for that user's uid. The second test runs on a 360dp-wide
 * phone while logged out. It waits for the drawer's open layout, checks that the shown items lie
 * left of the shrunk page, and checks that the follow item starts the login screen.
 */
package com.jalrevo.moerfinance.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.user.attention.AttentionActivity;
import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The left drawer shows the counts the server keeps for the logged-in user (whom they follow, who
 * follows them) and opens their follow list; logged out, its profile opens the login page. On a phone the open
 * drawer's counts and items lie in the part the shrunk page leaves uncovered.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageLeftDrawerTest extends MainPageTestBase {

    /**
     * Sends a follow as whoever logged in last, so a login must come first. It waits only until
     * the server has recorded one more request, not for the app's callback. This gives the server
     * the follow before the next login switches user.
     */
    private void follow(String uid) throws InterruptedException {
        int before = server.getRequests().size();
        AttentionUtil.sendFollowRequest(RuntimeEnvironment.getApplication(), false, uid, null, false, null);
        waitFor(() -> server.getRequests().size() > before);
    }

    @Test
    public void drawerShowsTheUsersCountsAndOpensTheFollowList() throws Exception {
        // Each login leaves that account logged in and returns its uid. The third account follows
        // the first two, then the first account follows the third. The third logs in last, so its
        // drawer should read 2 followed and 1 follower.
        String bob = login("13800000002", "Bob");
        String cid = login("13800000003", "Cid");
        String ann = login("13800000001", "Ann");
        follow(bob);
        follow(cid);
        // The account already exists on the server, so this only logs it in again; it does not add
        // a second account.
        login("13800000002", "Bob");
        follow(ann);
        // The main screen is opened after this login, so the drawer shows this user's counts.
        login("13800000001", "Ann");

        MainPageActivity activity = openMainPage(null);
        activity.findViewById(R.id.user_center).performClick();
        // The counts come from a server answer after the drawer opens. The test waits until both
        // counts match, then the asserts repeat the check to give a readable failure.
        StartSupport.idleFor(java.time.Duration.ofMillis(500));
        idleUntil(() -> "2".contentEquals(((TextView) activity.findViewById(R.id.attention_count)).getText()) && "1".contentEquals(((TextView) activity.findViewById(R.id.fans_count)).getText()));
        assertEquals("2", ((TextView) activity.findViewById(R.id.attention_count)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.fans_count)).getText().toString());

        activity.findViewById(R.id.reside_menu_attention).performClick();
        // Takes the intent the click started and starts that screen, so its class and extras can
        // be checked.
        Activity follows = startNext();
        assertEquals(AttentionActivity.class, follows.getClass());
        assertEquals(ann, follows.getIntent().getStringExtra("theId"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void loggedOutProfileOpensTheLogin() throws Exception {
        MainPageActivity activity = openMainPage(null);
        activity.findViewById(R.id.user_center).performClick();
        // open, the shrunk page stands from half the screen's width; the drawer's counts and item words lie left of it
        int[] page = new int[2];
        // At the default density a 360dp screen is 360 px wide, so the page's left edge at 180 px
        // is half the width. The loop polls until the drawer's open animation has moved the page
        // there.
        waitFor(() -> {
            activity.findViewById(R.id.main_page_root).getLocationOnScreen(page);
            return page[0] == 180;
        });
        ViewGroup items = activity.findViewById(R.id.residemenu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            View words = items.getChildAt(i).findViewById(R.id.content);
            // Only shown item words are checked; a hidden item's screen position says nothing
            // about what the user sees.
            if (words.isShown()) {
                assertTrue(((TextView) words).getText() + " left of the page", right(words) <= page[0]);
            }
        }
        assertTrue("余额 left of the page", right(activity.findViewById(R.id.reside_menu_article)) <= page[0]);
        activity.findViewById(R.id.reside_menu_attention).performClick();
        assertEquals(LoginActivity.class, startNext().getClass());
    }

    /**
     * Right edge in screen pixels: the view's left position on the screen plus its width.
     */
    private static int right(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0] + view.getWidth();
    }
}
