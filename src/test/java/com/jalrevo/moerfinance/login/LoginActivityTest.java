package com.jalrevo.moerfinance.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login page every "please log in" opens (here the drawer's coupon item for a logged-out user), which opens on
 * code login with only its fields and the link to password login: a code login
 * needs the SMS code the server sent (a wrong one shows the server's refusal), an empty password is refused on the
 * page, the account's password logs the user in and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends LocalServerTestBase {

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void drawerLoginGateLogsTheUserIn() throws Exception {
        LoginSteps.loggedOut();
        server.addAccount("13800138000", "abc123", "小明");
        Application app = RuntimeEnvironment.getApplication();
        Activity main = StartSupport.start(new Intent(app, MainPageActivity.class));
        main.findViewById(R.id.user_center).performClick();
        StartSupport.idle();
        main.findViewById(R.id.main_page_left_coupon).performClick();
        Activity page = StartSupport.start(StartSupport.waitForNextStarted(app));
        assertEquals(LoginActivity.class, page.getClass());
        // code login is on: only its fields show, and only the link to the other type
        assertTrue(page.findViewById(R.id.login_verification_code_area).isShown());
        assertFalse(page.findViewById(R.id.login_password_area).isShown());
        assertTrue(page.findViewById(R.id.login_type_password).isShown());
        assertFalse(page.findViewById(R.id.login_type_verification_code).isShown());

        type(page, R.id.login_phone, "13800138000");
        page.findViewById(R.id.login_send_code).performClick();
        waitFor(() -> server.login.getSmsCode("13800138000") != null);
        type(page, R.id.login_verification_code, "000000".equals(server.login.getSmsCode("13800138000")) ? "111111" : "000000");
        page.findViewById(R.id.login_login_now).performClick();
        waitFor(() -> StartSupport.visibleTexts(page).contains("验证码错误"));
        assertFalse(UserDataManager.getInstance().isLoggedIn());

        page.findViewById(R.id.login_type_password).performClick();
        page.findViewById(R.id.login_login_now).performClick();
        assertTrue(StartSupport.visibleTexts(page).contains("密码错误"));

        type(page, R.id.login_password, "abc123");
        page.findViewById(R.id.login_login_now).performClick();
        waitFor(page::isFinishing);
        assertTrue(UserDataManager.getInstance().isLoggedIn());
        assertEquals(server.getAccount("13800138000").token, UserDataManager.getInstance().getToken());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCodeThatCannotBeSentLeavesThePageUsable() throws Exception {
        LoginSteps.loggedOut();
        Application app = RuntimeEnvironment.getApplication();
        // as LoginAgency.openLoginPage opens it (route /login/login with login_register 0)
        Activity page = StartSupport.start(new Intent(app, LoginActivity.class).putExtra("login_register", 0));
        type(page, R.id.login_phone, "13800138000");
        server.stop(); // the network fails
        page.findViewById(R.id.login_send_code).performClick();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
    }
}
