package com.jalrevo.moerfinance.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.flutter.DartSide;
import com.jalrevo.moerfinance.flutter.FlutterPluginActivity;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings page's update check (J12): up to date it says so; a published version opens the update page with
 * its name and log, whose download first asks for the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends LocalServerTestBase {

    @Test
    public void checkSaysUpToDateThenOffersThePublishedVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.addAccount("13800138000", "abc123", "小吴");
        LoginSteps.logIn("13800138000", "abc123");
        Activity settings = StartSupport.start(new Intent(app, FlutterPluginActivity.class).putExtra("activity", "SettingActivity"));

        DartSide.call("checkAppUpdate", null);
        waitFor(() -> "恭喜，已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        server.base.publishApp(2, "1.1.0", server.getBaseUrl() + "/apk/app.apk", "0123456789abcdef0123456789abcdef", "修复若干问题", false);
        DartSide.call("checkAppUpdate", null);
        Intent offer = StartSupport.waitForNextStarted(app);
        assertEquals(AppUpdateActivity.class.getName(), offer.getComponent().getClassName());
        Activity update = StartSupport.start(offer);
        assertTrue(StartSupport.visibleTexts(update).containsAll(java.util.Arrays.asList("1.1.0", "修复若干问题", "立即下载", "以后再说")));

        update.findViewById(R.id.confirm).performClick();
        assertEquals(209, shadowOf(update).getLastRequestedPermission().requestCode);
        assertFalse(update.isFinishing());
        assertFalse(settings.isFinishing());
    }
}
