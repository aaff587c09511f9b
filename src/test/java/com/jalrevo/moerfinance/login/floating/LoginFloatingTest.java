package com.jalrevo.moerfinance.login.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The floating login page: an account's number and password log the user in, saved and marked
 * logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFloatingTest extends LocalServerTestBase {

    @Test
    public void loginMarksTheUserLoggedIn() throws Exception {
        server.addAccount("13800000001", "secret1", "Bob");
        SpManager.getInstance().getUserPreferences().clearUserData();
        assertFalse(UserDataManager.getInstance().isLoggedIn());
        Activity page = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), LoginFloatingActivity.class));
        page.findViewById(R.id.top_bar_login_area).performClick();

        ((EditText) page.findViewById(R.id.account)).setText("13800000001");
        ((EditText) page.findViewById(R.id.password)).setText("secret1");
        page.findViewById(R.id.login).performClick();

        waitFor(() -> UserDataManager.getInstance().isLoggedIn());
        assertEquals("Bob", UserDataManager.getInstance().getUserData().getNickName());
    }
}
