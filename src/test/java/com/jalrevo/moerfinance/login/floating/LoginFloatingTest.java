/*
 * Each test opens LoginFloatingActivity from an Intent and taps top_bar_login_area before filling
 * the account and password fields and tapping login. The first test starts from cleared user data
 * and polls until UserDataManager reports a login carrying the server's nickname. The second steps
 * through refused inputs, reading account_tips after each tap, then checks the server's request
 * log for login.json. It then sends a wrong password and gives the reply time to arrive before
 * asserting that nothing changed.
 */
package com.jalrevo.moerfinance.login.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The floating login page: an account's number and password log the user in, saved and marked
 * logged in; a malformed account or an empty password is refused before any request, a wrong password is refused by
 * the server; nobody is logged in and the sheet stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFloatingTest extends LocalServerTestBase {

    @Test
    public void loginMarksTheUserLoggedIn() throws Exception {
        server.addAccount("13800000001", "secret1", "Bob");
        // Clearing saved user data gives a logged-out start, which the next line asserts.
        SpManager.getInstance().getUserPreferences().clearUserData();
        assertFalse(UserDataManager.getInstance().isLoggedIn());
        Activity page = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), LoginFloatingActivity.class));
        // The account and password fields are filled only after this tap, which brings up the
        // password form.
        page.findViewById(R.id.top_bar_login_area).performClick();

        ((EditText) page.findViewById(R.id.account)).setText("13800000001");
        ((EditText) page.findViewById(R.id.password)).setText("secret1");
        page.findViewById(R.id.login).performClick();

        // The login answer arrives asynchronously, so the check polls instead of asserting at
        // once.
        waitFor(() -> UserDataManager.getInstance().isLoggedIn());
        assertEquals("Bob", UserDataManager.getInstance().getUserData().getNickName());
    }

    @Test
    public void malformedAccountEmptyOrWrongPasswordLogNobodyIn() throws Exception {
        server.addAccount("13800000001", "secret1", "Bob");
        LoginSteps.loggedOut();
        Activity page = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), LoginFloatingActivity.class));
        page.findViewById(R.id.top_bar_login_area).performClick();
        TextView tips = page.findViewById(R.id.account_tips);
        // Each row holds account, password and the tip expected; "12345" is too short for a phone
        // number, and the second row has a valid number but an empty password.
        String[][] tries = {{"12345", "secret1", page.getString(R.string.login_phone_error)},
                {"13800000001", "", page.getString(R.string.login_verification_code_error)}};
        for (String[] attempt : tries) {
            ((EditText) page.findViewById(R.id.account)).setText(attempt[0]);
            ((EditText) page.findViewById(R.id.password)).setText(attempt[1]);
            page.findViewById(R.id.login).performClick();
            // Read straight after the click with no wait, so each refusal must be set on the page
            // synchronously.
            assertEquals(attempt[2], tips.getText().toString());
        }
        // Neither refused try reached the server.
        assertFalse(server.getRequests().toString().contains("login.json"));

        ((EditText) page.findViewById(R.id.password)).setText("wrong1");
        page.findViewById(R.id.login).performClick();
        // Waiting for the request, then idling 500 ms, lets the refusal reply be handled before
        // the checks; without the idle they could pass simply because no reply had come yet.
        waitFor(() -> server.getRequests().toString().contains("login.json"));
        StartSupport.idleFor(Duration.ofMillis(500));
        assertFalse(UserDataManager.getInstance().isLoggedIn());
        assertFalse(page.isFinishing());
    }
}
