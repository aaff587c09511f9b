package com.jalrevo.moerfinance.pay2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.interfaces.pay.PayCallback;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.pay.PayActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.phone.UserBindPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The purchase's bind-phone prompt: a user with no bound phone who buys is first asked to bind one (the floating
 * bind page opens instead of the checkout); the prompt comes once, and the next purchase goes to the checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class PayLauncherTest extends LocalServerTestBase {

    @Test
    public void userWithoutPhoneIsAskedOnceToBindOne() throws Exception {
        server.addAccount("13800138000", "abc123", "小明");
        LoginSteps.logIn("13800138000", "abc123");
        server.people.addTutorialCamp("t2", "价值训练营", "19.90", "w1", "老王");
        server.login.addGoods("12", "t2", "价值训练营", "训练营", "19.90");
        SpManager.getInstance().getUserSettings().setBindPhonePrompted(false);
        UserManager.getInstance().setBoundPhoneState(false);
        Application app = RuntimeEnvironment.getApplication();
        PayCallback callback = new PayCallback() {
        };

        PayLauncher.payById("t2", callback);
        Intent bind = StartSupport.waitForNextStarted(app);
        assertEquals(UserBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("bind_phone_floating", bind.getStringExtra("bind_phone"));

        PayLauncher.payById("t2", callback);
        assertEquals(PayActivity.class.getName(), StartSupport.waitForNextStarted(app).getComponent().getClassName());
    }
}
