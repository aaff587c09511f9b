package com.jalrevo.moerfinance.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.webvideo.WebVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Flutter pages' native side: the settings page the drawer opens answers the Dart side's calls from the logged-in
 * user, and a web video the Dart side asks for plays in WebVideoActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginTest extends LocalServerTestBase {

    private Activity page;

    @Before
    public void openSettingsPage() throws Exception {
        server.addAccount("13800138000", "abc123", "小明");
        LoginSteps.logIn("13800138000", "abc123");
        page = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), FlutterPluginActivity.class)
                .putExtra("activity", "SettingActivity"));
    }

    @Test
    public void settingsPageAnswersTheDartSide() throws Exception {
        assertEquals("true", DartSide.call("isLogin", null));
        assertEquals(server.getAccount("13800138000").uid, DartSide.call("getUid", null));
        assertTrue(((String) DartSide.call("getToken", null)).contains(server.getAccount("13800138000").token));
        assertEquals("notImplemented", DartSide.call("noSuchMethod", null));

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webVideoPlaysTheUrlTheDartSideSends() throws Exception {
        for (String src : new String[]{server.getBaseUrl() + "/video/a.mp4", server.getBaseUrl() + "/video/b.html"}) {
            DartSide.call("videoUrl", src);
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(WebVideoActivity.class.getName(), intent.getComponent().getClassName());
            Activity video = StartSupport.start(intent);
            assertEquals(src, shadowOf((WebView) video.findViewById(com.caibuluo.app.R.id.webview)).getLastLoadedUrl());
        }

        DartSide.call("videoUrl", "");
        Intent empty = shadowOf(page).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WebVideoActivity.class, empty).create().get().isFinishing());
    }
}
