/*
 * Checks the native side of the Flutter pages through DartSide, which invokes the plugin channel's
 * handler directly, as a Dart page would. setUp seeds and logs in an account, then opens
 * FlutterPluginActivity on its settings page, and every call goes through that open page. The
 * tests cover the account answers, including notImplemented for an unknown method, and the
 * videoUrl call that starts WebVideoActivity on the URL given. They also cover the calls that open
 * native screens with their extras, while the account-change calls send a logged-out user to
 * LoginActivity.
 */
package com.jalrevo.moerfinance.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.jalrevo.moerfinance.commentary.CommentaryDetailActivity;
import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.webvideo.WebVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Flutter pages' native side: the settings page the drawer opens answers the Dart side's calls from the logged-in
 * user, and a web video the Dart side asks for plays in WebVideoActivity; its screen calls open their pages, and its
 * account calls ask a logged-out user to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginTest extends LocalServerTestBase {

    /**
     * The settings page opened before each test. The videoUrl intents are read from its shadow.
     */
    private Activity page;

    @Before
    public void openSettingsPage() throws Exception {
        server.addAccount("13800138000", "abc123", "小明");
        LoginSteps.logIn("13800138000", "abc123");
        // The "activity" extra selects the settings page.
        page = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), FlutterPluginActivity.class)
                .putExtra("activity", "SettingActivity"));
    }

    @Test
    public void settingsPageAnswersTheDartSide() throws Exception {
        // isLogin answers with the string "true", not with a Boolean.
        assertEquals("true", DartSide.call("isLogin", null));
        assertEquals(server.getAccount("13800138000").uid, DartSide.call("getUid", null));
        // The token answer only has to contain the account's token, so extra text around it still
        // passes.
        assertTrue(((String) DartSide.call("getToken", null)).contains(server.getAccount("13800138000").token));
        assertEquals("notImplemented", DartSide.call("noSuchMethod", null));

        // Pressing back on the settings page finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webVideoPlaysTheUrlTheDartSideSends() throws Exception {
        // Both an .mp4 address and an .html address must load unchanged into the web view.
        for (String src : new String[]{server.getBaseUrl() + "/video/a.mp4", server.getBaseUrl() + "/video/b.html"}) {
            DartSide.call("videoUrl", src);
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(WebVideoActivity.class.getName(), intent.getComponent().getClassName());
            Activity video = StartSupport.start(intent);
            assertEquals(src, shadowOf((WebView) video.findViewById(com.caibuluo.app.R.id.webview)).getLastLoadedUrl());
        }

        // An empty URL still starts WebVideoActivity, which is finishing as soon as it has been
        // created.
        DartSide.call("videoUrl", "");
        Intent empty = shadowOf(page).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WebVideoActivity.class, empty).create().get().isFinishing());
    }

    /**
     * Unlike the page's shadow used above, this waits for the next activity started through the
     * application.
     */
    private static Intent next() throws Exception {
        return StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication());
    }

    @Test
    public void screenCallsOpenTheirPagesAndAccountCallsAskALoggedOutUserToLogIn() throws Exception {
        Map<String, Object> stock = new HashMap<>();
        stock.put("stockCode", "600000");
        stock.put("stockName", "浦发银行");
        // The map keys are the names the Dart side sends, while the intent extras use other names:
        // stock_code and stock_name.
        DartSide.callWith("stockDetailPage", stock);
        Intent intent = next();
        assertEquals(StockDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("600000", intent.getStringExtra("stock_code"));
        assertEquals("浦发银行", intent.getStringExtra("stock_name"));

        DartSide.callWith("commentaryDetail", Collections.singletonMap("briefId", "c7"));
        intent = next();
        assertEquals(CommentaryDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c7", intent.getStringExtra("commentaryId"));

        Map<String, Object> writer = new HashMap<>();
        writer.put("writerId", "100002");
        // The flag is sent as the string "true" and must arrive as a boolean extra.
        writer.put("isShowMonthlyServiceDialog", "true");
        DartSide.callWith("getUserDetailPage", writer);
        intent = next();
        assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("100002", intent.getStringExtra("theId"));
        assertTrue(intent.getBooleanExtra("isShowMonthlyService", false));

        // Once logged out, isLogin answers "false" and each account-change call must start
        // LoginActivity.
        LoginSteps.loggedOut();
        assertEquals("false", DartSide.call("isLogin", null));
        for (String method : new String[]{"changePassword", "bindPhone"}) {
            DartSide.call(method, null);
            assertEquals(method, LoginActivity.class.getName(), next().getComponent().getClassName());
        }
    }
}
