package com.jalrevo.moerfinance.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The login gate the app's pages put before what needs a user: for a logged-out user it opens the login page and
 * runs the page's follow-up once the user has logged in there; for a logged-in user it runs the follow-up at once.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest extends LocalServerTestBase {

    @Test
    public void followUpRunsAfterTheLogin() throws Exception {
        LoginSteps.loggedOut();
        server.addAccount("13800138000", "abc123", "小明");
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger followUps = new AtomicInteger();
        LoginAgency.LoginListener followUp = new LoginAgency.LoginListener() {
            @Override
            public void onLoggedIn() {
                followUps.incrementAndGet();
            }

            @Override
            public void onLoggedOut() {
            }
        };

        assertFalse(LoginUtil.checkLogin(app, followUp));
        System.gc(); // a collection while the user logs in must not lose the follow-up
        Activity page = StartSupport.start(StartSupport.waitForNextStarted(app));
        page.findViewById(R.id.login_type_password).performClick();
        ((EditText) page.findViewById(R.id.login_phone)).setText("13800138000");
        ((EditText) page.findViewById(R.id.login_password)).setText("abc123");
        page.findViewById(R.id.login_login_now).performClick();
        waitFor(() -> followUps.get() == 1);

        assertTrue(LoginUtil.checkLogin(app, followUp));
        assertEquals(2, followUps.get());
    }
}
