/*
 * Starts logged in, opens the settings page hosted in FlutterPluginActivity, and has DartSide call
 * "changePassword" to start the change page. The fill helper types old, first and second new
 * password into their rows and taps the submit control. Three submits follow in order: mismatched
 * new passwords, refused by toast at once; a wrong old password, which reaches the server and
 * changes nothing; and the right old password, after which the test polls for the new password on
 * the server and the success toast.
 */
package com.jalrevo.moerfinance.login.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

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

import server.LocalServer;

/**
 * Changing the password from the settings page: mismatched new passwords are refused on the page, a wrong old
 * password by the server; the old password and a new one twice change it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest extends LocalServerTestBase {

    /**
     * Rows and texts are parallel arrays, so texts[i] goes into rows[i], old password first.
     */
    private static void fill(Activity page, String old, String first, String second) {
        int[] rows = {R.id.old_password_edit, R.id.first_new_password_edit, R.id.second_new_password_edit};
        String[] texts = {old, first, second};
        for (int i = 0; i < rows.length; i++) {
            ((EditText) page.findViewById(rows[i]).findViewById(com.jalrevo.lib.R.id.edit)).setText(texts[i]);
        }
        // The right control submits the form.
        page.findViewById(R.id.right).performClick();
    }

    @Test
    public void oldPasswordAndTwoEqualNewOnesChangeIt() throws Exception {
        LocalServer.Account account = server.addAccount("13800138000", "abc123", "小明");
        LoginSteps.logIn("13800138000", "abc123");
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = StartSupport.start(new Intent(app, FlutterPluginActivity.class).putExtra("activity", "SettingActivity"));
        DartSide.call("changePassword", null);
        // The change page is the activity the app was last asked to start by the "changePassword"
        // call.
        Activity page = StartSupport.start(shadowOf(app).getNextStartedActivity());

        fill(page, "abc123", "newpw123", "newpw124");
        // The two new passwords differ in their last character, and the refusal toast is checked
        // with no wait.
        assertEquals(page.getString(R.string.password_disagree), ShadowToast.getTextOfLatestToast());

        fill(page, "wrong12", "newpw123", "newpw123");
        // Waits for the change request to reach the server, then idles so its refusal is handled
        // before checking that the password is still "abc123".
        waitFor(() -> server.getRequests().toString().contains("hModifyPassword"));
        StartSupport.idleFor(java.time.Duration.ofMillis(500));
        assertEquals("abc123", account.password);

        fill(page, "abc123", "newpw123", "newpw123");
        // The change and its toast arrive asynchronously, so both are polled.
        waitFor(() -> "newpw123".equals(account.password));
        waitFor(() -> page.getString(R.string.change_password_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
