/*
 * setUp gives the local server one ad before each test. launchTwiceUntilTheAd runs a full launch
 * up to the main screen, waits until AdManager holds the fetched ad, checks that the server saw
 * the A1 request, and then launches again, stopping at the ad page. The three tests then drive
 * that page through the skip control, the end of the countdown, and a tap on the picture, and each
 * checks that the next started intent names MainPageActivity. StartSupport.idleFor moves the
 * looper clock in 100 ms steps, so the countdown ticks without waiting real seconds.
 */
package com.jalrevo.moerfinance.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.advertisement.AdvertisementActivity;
import com.jalrevo.moerfinance.core.advertisement.startup.AdManager;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import server.LocalServer;

/**
 * The start-up ad: the server gives an ad at one launch, the next launch shows it with its
 * countdown; skipping it, or letting the countdown end, opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupAdTest extends LocalServerTestBase {

    private static final String IMAGE_URL = "http://127.0.0.1:9/ad.png";
    private static final String LINK_URL = "https://www.portal.example/wapIndex.htm";

    @Before
    public void setUp() throws Exception {
        // A1 is the position the launch must ask for, as the request check in
        // launchTwiceUntilTheAd confirms.
        server.base.setAd("A1", IMAGE_URL, LINK_URL);
    }

    /**
     * The first launch fetches the ad (and shows none); returns the ad page of the second launch.
     */
    private AdvertisementActivity launchTwiceUntilTheAd() throws Exception {
        // The first launch stops at the main screen; it only fetches the ad and shows none.
        StartSupport.launch(StartSupport.launcherIntent(), MainPageActivity.class, null);
        // Up to 50 steps of 100 ms looper time (5 s) let timed work run; idleUntil after it then
        // waits without moving the clock, giving real time for the server's answer.
        for (int wait = 0; wait < 50 && !AdManager.getInstance().hasAdvertisement(); wait++) {
            StartSupport.idleFor(Duration.ofMillis(100));
        }
        idleUntil(() -> AdManager.getInstance().hasAdvertisement());
        assertTrue("the ad of the server is kept for the next launch", AdManager.getInstance().hasAdvertisement());
        boolean asked = false;
        // The |= makes one matching request among all logged ones enough: its path ends with the
        // ad endpoint and its position parameter is A1.
        for (LocalServer.Request request : server.getRequests()) {
            asked |= request.path.endsWith("v300/startupAdvertisement.json") && "A1".equals(request.query.get("position"));
        }
        assertTrue("the ad page asked the server for the A1 ad", asked);

        // The second launch breaks at the first AdvertisementActivity, so the last activity
        // reached is the ad page; if the launch ends on another screen, the cast fails the test.
        List<Activity> reached = StartSupport.launch(StartSupport.launcherIntent(), AdvertisementActivity.class, null);
        return (AdvertisementActivity) reached.get(reached.size() - 1);
    }

    @Test
    public void adShowsAndSkipOpensTheMainScreen() throws Exception {
        AdvertisementActivity ad = launchTwiceUntilTheAd();
        TextView countdown = ad.findViewById(R.id.start_up_the_countdown);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_picture).getVisibility());
        // The picture's tag holds the link URL, which the tap test later expects as an extra of
        // the main screen's intent.
        assertEquals(LINK_URL, ad.findViewById(R.id.ad_picture).getTag());
        assertEquals("跳过 5", countdown.getText().toString());
        assertTrue(!ad.isFinishing());

        // One second of looper time takes the countdown from 5 to 4.
        StartSupport.idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 4", countdown.getText().toString());

        // The skip takes effect at once: the main screen's intent is already recorded without any
        // idling, and the ad page is finishing.
        countdown.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void countdownEndOpensTheMainScreen() throws Exception {
        AdvertisementActivity ad = launchTwiceUntilTheAd();

        // Six seconds of looper time runs past the five seconds shown at the start, so the page
        // must move on by itself.
        StartSupport.idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void tapOnTheAdOpensTheMainScreenWithTheLink() throws Exception {
        AdvertisementActivity ad = launchTwiceUntilTheAd();

        // A tap on the picture passes message type "2" and the ad's link to the main screen as
        // extras.
        ad.findViewById(R.id.ad_picture).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("mainpage_message_type"));
        assertEquals(LINK_URL, next.getStringExtra("url"));
    }
}
