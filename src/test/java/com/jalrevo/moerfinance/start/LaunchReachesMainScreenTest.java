/*
 * Checks start-up in two ways: by following the chain of activities from the launcher intent until
 * MainPageActivity is reached, and by starting the splash alone to see its permission request. The
 * second test grants whatever was requested, then skips started intents that have no component
 * until it finds the next screen.
 */
package com.jalrevo.moerfinance.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrevo.moerfinance.advertisement.AdvertisementActivity;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The launch as a user makes it: the launcher (the splash) → the start-up ad page, which has no ad
 * and goes on → the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchReachesMainScreenTest extends LocalServerTestBase {

    @Test
    public void launchReachesTheMainScreen() throws Exception {
        // launch returns the activities in the order they were reached, so index 0 is the
        // launcher's screen and the last entry is the target class.
        List<Activity> reached = StartSupport.launch(StartSupport.launcherIntent(), MainPageActivity.class, null);

        assertEquals(SplashActivity.class, reached.get(0).getClass());
        assertEquals(AdvertisementActivity.class, reached.get(1).getClass());
        Activity main = reached.get(reached.size() - 1);
        assertEquals(MainPageActivity.class, main.getClass());
        // 发现 must be among the main screen's visible texts, which shows that the screen has drawn
        // its content and not only started.
        assertTrue(StartSupport.visibleTexts(main).contains("发现"));
    }

    @Test
    public void splashAsksForTheLaunchPermissionsThenGoesOn() throws Exception {
        Activity splash = StartSupport.start(StartSupport.launcherIntent());

        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(asked);
        // The splash must make this request with request code 200.
        assertEquals(200, asked.requestCode);
        StartSupport.grantRequestedPermissions(splash);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Started intents with no component, such as implicit ones, are skipped. If none has a
        // component, the loop ends on null and the assertion then throws NullPointerException.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
    }
}
