package com.jalrevo.moerfinance.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * Logging out (the web page's logout link) reports the push token registered at start-up, drops
 * the user, and the main page it reopens shows a logged-out user in the drawer and on my page.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends LocalServerTestBase {

    @Test
    public void logoutLinkLeavesTheUserLoggedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserDataManager.getInstance().updateUserData("Ann", "", "100001", "tok-1", "0");
        SpManager.getInstance().getUserPreferences().setOnline(true);
        Activity web = StartSupport.start(new Intent(app, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, server.getBaseUrl() + "/h5/one.htm"));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, WebViewActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

        WebView page = web.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "appsite://www.appsite.example?action=logout");

        waitFor(() -> !UserDataManager.getInstance().isLoggedIn());
        assertEquals("", UserDataManager.getInstance().getToken());
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), reopened.getComponent().getClassName());
        Activity main = StartSupport.start(reopened);
        main.findViewById(R.id.user_center).performClick();
        StartSupport.idle();
        assertLoggedOut(StartSupport.visibleTexts(main));
        main.onBackPressed();
        ViewGroup tabs = main.findViewById(R.id.bottom_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        StartSupport.idle();
        assertLoggedOut(StartSupport.visibleTexts(main));
    }

    private static void assertLoggedOut(List<String> texts) {
        assertTrue(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.common_login_right_now)));
        assertFalse(texts.toString(), texts.contains("Ann"));
    }
}
