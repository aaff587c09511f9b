package com.jalrevo.moerfinance.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevo.moerfinance.advertisement.AdvertisementActivity;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The launch as a user makes it: the launcher (the splash) → the start-up ad page, which has no ad
 * and goes on → the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchReachesMainScreenTest extends LocalServerTestBase {

    @Test
    public void launchReachesTheMainScreen() throws Exception {
        List<Activity> reached = StartSupport.launch(StartSupport.launcherIntent(), MainPageActivity.class, null);

        assertEquals(SplashActivity.class, reached.get(0).getClass());
        assertEquals(AdvertisementActivity.class, reached.get(1).getClass());
        Activity main = reached.get(reached.size() - 1);
        assertEquals(MainPageActivity.class, main.getClass());
        assertTrue(StartSupport.visibleTexts(main).contains("发现"));
    }
}
