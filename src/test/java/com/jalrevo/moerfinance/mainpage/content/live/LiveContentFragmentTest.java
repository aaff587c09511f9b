/*
 * Logs users in, creates studios with subscribers on the test server, opens the main page and
 * selects the LIVE tab. Row buttons are then clicked. Results are checked either on the server's
 * studio state or on the screen, after the main looper's clock has run 11 seconds so the list is
 * read again. Only the last login stays signed in.
 */
package com.jalrevo.moerfinance.mainpage.content.live;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live tab: a logged-in user sees the studios it subscribed to, and a row's "not disturb"
 * turns the studio's push off on the server, its pin moves it to the top and its delete takes it
 * off; logged out it shows the hot studios.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveContentFragmentTest extends MainPageTestBase {

    @Test
    public void listsTheSubscribedStudiosAndARowTurnsItsPushOff() throws Exception {
        String bob = login("13900000002", "Bob");
        // Cat logs in second and stays signed in, so the tab shows Cat's subscriptions.
        String cat = login("13900000003", "Cat");
        server.studio.addStudio("g1", "价值圈", "", bob, "Bob");
        server.studio.addStudio("g2", "趋势圈", "", bob, "Bob");
        server.studio.addStudio("g3", "短线圈", "", bob, "Bob");
        server.studio.getStudio("g1").subscribers.add(cat);
        server.studio.getStudio("g2").subscribers.add(cat);
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, LIVE);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("趋势圈"));
        assertTrue(StartSupport.visibleTexts(activity).contains("价值圈"));
        // 短线圈 has no subscriber, so its absence shows that the list holds subscribed studios only.
        assertTrue(!StartSupport.visibleTexts(activity).contains("短线圈"));

        rowWithText(activity.getWindow().getDecorView(), "价值圈").findViewById(R.id.message_not_disturb).performClick();
        // Waiting for Cat's uid in g1's pushOff proves the request reached the server before the
        // screen is checked.
        waitFor(() -> server.studio.getStudio("g1").pushOff.contains(cat));
        // Moves the clock 11 seconds on, so the list is read again before the button's text is
        // checked.
        StartSupport.idleFor(Duration.ofSeconds(11));
        // contentEquals compares the CharSequence from getText without converting it to a String.
        waitFor(() -> "Close message not disturb".contentEquals(((TextView) rowWithText(activity.getWindow().getDecorView(), "价值圈")
                .findViewById(R.id.message_not_disturb)).getText()));
    }

    /** Pin and delete are kept on the device: the next sync of the list shows them. */
    @Test
    public void aPinnedRowGoesToTheTopAndADeletedRowStaysOff() throws Exception {
        String bob = login("13900000002", "Bob");
        String cat = login("13900000003", "Cat");
        server.studio.addStudio("g2110", "价值圈", "", bob, "Bob");
        server.studio.addStudio("g2120", "趋势圈", "", bob, "Bob");
        server.studio.getStudio("g2110").subscribers.add(cat);
        server.studio.getStudio("g2120").subscribers.add(cat);
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, LIVE);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("趋势圈"));
        assertTrue(StartSupport.visibleTexts(activity).indexOf("价值圈") < StartSupport.visibleTexts(activity).indexOf("趋势圈"));

        rowWithText(activity.getWindow().getDecorView(), "趋势圈").findViewById(R.id.action_top_title).performClick();
        StartSupport.idleFor(Duration.ofSeconds(11));
        waitFor(() -> StartSupport.visibleTexts(activity).indexOf("趋势圈") < StartSupport.visibleTexts(activity).indexOf("价值圈"));

        rowWithText(activity.getWindow().getDecorView(), "价值圈").findViewById(R.id.studio_action_delete).performClick();
        StartSupport.idleFor(Duration.ofSeconds(11));
        waitFor(() -> !StartSupport.visibleTexts(activity).contains("价值圈"));
        // The other studio stays, so the delete removed only the row it was clicked on.
        assertTrue(StartSupport.visibleTexts(activity).contains("趋势圈"));
    }

    @Test
    public void loggedOutShowsTheHotStudios() throws Exception {
        // addAccount creates Bob without logging in, so nobody is signed in. Bob's uid is read
        // back only to own the two studios.
        server.addAccount("13900000002", "pw", "Bob");
        String bob = server.getAccount("13900000002").uid;
        server.studio.addStudio("g1", "价值圈", "", bob, "Bob");
        server.studio.addStudio("g2", "趋势圈", "", bob, "Bob");
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, LIVE);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("趋势圈"));
        assertTrue(StartSupport.visibleTexts(activity).contains("价值圈"));
    }
}
