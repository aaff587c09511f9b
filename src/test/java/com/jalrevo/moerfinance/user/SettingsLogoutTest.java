/*
 * Opens the account on the local server, logs it in through LoginSteps, then opens
 * FlutterPluginActivity hosting "SettingActivity" and fakes it as the top task. The Dart side's
 * calls "loginOut", "isLogin" and "login" are played through DartSide.call. The intents the app
 * starts are popped in order: first the main page the logout queued, then LoginActivity. The main
 * page is then started to check its drawer.
 */
package com.jalrevo.moerfinance.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.caibuluo.app.R;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.flutter.DartSide;
import com.jalrevo.moerfinance.flutter.FlutterPluginActivity;
import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/**
 * Logging out from the settings page: the main page reopens for a logged-out user, the settings page's login
 * prompt then opens the login page, and the reopened main page's drawer offers the login instead of the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutTest extends LocalServerTestBase {

    @Test
    public void settingsLogoutLeavesTheUserLoggedOut() throws Exception {
        // The account must exist on the server before LoginSteps can log in with its number and
        // password.
        server.addAccount("13800138000", "abc123", "小明");
        LoginSteps.logIn("13800138000", "abc123");
        Application app = RuntimeEnvironment.getApplication();
        // The "activity" extra names the Flutter screen the host shows.
        StartSupport.start(new Intent(app, FlutterPluginActivity.class).putExtra("activity", "SettingActivity"));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, FlutterPluginActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

        // The logout is invoked as the settings page's Dart code would invoke it, with no
        // arguments.
        DartSide.call("loginOut", null);
        waitFor(() -> !UserDataManager.getInstance().isLoggedIn() && "".equals(UserDataManager.getInstance().getToken()));
        // This intent must be read before the "login" call below: both calls queue an intent, and
        // getNextStartedActivity returns them oldest first.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("5", main.getStringExtra("mainpage_message_type"));

        // "isLogin" answers with a string, so a logged-out user reads "false" rather than a
        // boolean.
        assertEquals("false", DartSide.call("isLogin", null));
        DartSide.call("login", null);
        // waitForNextStarted lets the login call start LoginActivity asynchronously and still be
        // caught.
        assertEquals(LoginActivity.class.getName(), StartSupport.waitForNextStarted(app).getComponent().getClassName());

        Activity page = StartSupport.start(main);
        // Half a second of scheduled work is run before the drawer is opened.
        StartSupport.idleFor(Duration.ofMillis(500));
        page.findViewById(R.id.user_center).performClick();
        StartSupport.idle();
        // After logout the drawer's name field holds the login prompt in place of the nickname 小明.
        assertEquals(page.getString(R.string.common_login_right_now), ((TextView) page.findViewById(R.id.user_name)).getText().toString());
    }
}
