package com.jalrevo.moerfinance.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.login.floating.LoginFloatingActivity;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Third-party sign-in from the login sheet: QQ and WeChat open the sign-in page for their platform, which reports
 * the refused authorization (no platform app signs in here) and closes, leaving the user logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginActivityTest {

    @Test
    public void refusedAuthorizationClosesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity sheet = StartSupport.start(new Intent(app, LoginFloatingActivity.class));
        sheet.findViewById(R.id.login_third_selected_area).performClick();
        for (int button : new int[]{R.id.quick_login_qq, R.id.quick_login_wechat}) {
            sheet.findViewById(button).performClick();
            Intent intent = StartSupport.waitForNextStarted(app);
            assertEquals(ThirdLoginActivity.class.getName(), intent.getComponent().getClassName());
            Activity page = StartSupport.start(intent);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("授权失败"));
            assertTrue(page.isFinishing());
        }
        assertFalse(UserDataManager.getInstance().isLoggedIn());
    }
}
