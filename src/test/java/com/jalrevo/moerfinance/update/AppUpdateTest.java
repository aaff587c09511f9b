package com.jalrevo.moerfinance.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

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
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The settings page's update check (J12): up to date it says so; a published version opens the update page with
 * its name and log, whose download first asks for the storage permission; with it, the downloaded package is installed
 * only when its md5 matches.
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

        server.base.publishApp(2, "1.1.0", "apk-1.1.0".getBytes(), "修复若干问题", false);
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

    /**
     * With the permission granted the confirm downloads the package: one whose bytes no longer match the md5 of the
     * check is not installed (the check runs again and offers the version anew); the matching one of a forced update
     * is handed to the installer, and the old app ends.
     */
    @Test
    public void downloadInstallsOnlyAPackageWhoseMd5Matches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.addAccount("13800138000", "abc123", "小吴");
        LoginSteps.logIn("13800138000", "abc123");
        StartSupport.start(new Intent(app, FlutterPluginActivity.class).putExtra("activity", "SettingActivity"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        server.base.publishApp(2, "1.1.0", "apk-1.1.0".getBytes(), "修复若干问题", false);
        DartSide.call("checkAppUpdate", null);
        Activity update = StartSupport.start(StartSupport.waitForNextStarted(app));
        server.base.publishApp(2, "1.1.0", "apk-1.1.0-rebuilt".getBytes(), "必须升级", true);
        update.findViewById(R.id.confirm).performClick();
        for (int i = 0; i < 5; i++) { // DownloadManager holds its callbacks weakly: a collection meanwhile loses no download
            System.gc();
            Thread.sleep(50);
        }
        Intent again = StartSupport.waitForNextStarted(app);
        assertEquals(AppUpdateActivity.class.getName(), again.getComponent().getClassName());

        update = StartSupport.start(again);
        assertTrue(StartSupport.visibleTexts(update).containsAll(java.util.Arrays.asList("必须升级", "立即下载", "退出应用")));
        update.findViewById(R.id.confirm).performClick();
        Intent install = StartSupport.waitForNextStarted(app);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals("apk-1.1.0-rebuilt".getBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
