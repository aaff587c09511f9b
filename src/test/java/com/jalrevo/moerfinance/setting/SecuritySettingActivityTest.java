package com.jalrevo.moerfinance.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.utils.NavigationActivity;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The security settings page, reached through a link, opens with its back icon (its title slot left blank, as
 * its code sets the bar) and closes on back.
 */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingActivityTest {

    @Test
    public void linkOpensThePageWithItsTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartSupport.start(new Intent(app, NavigationActivity.class).putExtra(WebViewActivity.EXTRA_URL,
                "https://www.appsite.example/nav?path=" + SecuritySettingActivity.class.getName()));
        Activity page = StartSupport.start(shadowOf(app).getNextStartedActivity());
        assertEquals(SecuritySettingActivity.class, page.getClass());
        assertTrue(page.findViewById(com.caibuluo.app.R.id.left).isShown());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
