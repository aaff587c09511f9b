package com.jalrevo.moerfinance.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.GridView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/**
 * Recharging the balance (as the drawer's subscription item asks the pay service for it): the page offers the
 * server's amounts (the picked one looks picked), the recharge button waits for an amount and a channel, and an Alipay recharge is refused by the
 * payment stand-in and leaves the balance as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends LocalServerTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void alipayRechargeIsOrderedAndRefused() throws Exception {
        LocalServer.Account account = server.addAccount("13800138000", "abc123", "小明");
        LoginSteps.logIn("13800138000", "abc123");
        server.login.setRechargeAmounts("10", "50");
        Application app = RuntimeEnvironment.getApplication();
        PayLauncher.startSubscribe(null);
        Activity page = StartSupport.start(StartSupport.waitForNextStarted(app));
        GridView amounts = page.findViewById(R.id.recharge_amount);
        waitFor(() -> amounts.getAdapter().getCount() == 2);
        assertFalse(page.findViewById(R.id.recharge_now).isEnabled());

        amounts.performItemClick(amounts.getChildAt(0), 0, 0);
        StartSupport.idle();
        // the picked amount looks picked, the other does not
        assertTrue(amounts.getChildAt(0).isSelected());
        assertNotEquals(amounts.getChildAt(1).getBackground().getCurrent(), amounts.getChildAt(0).getBackground().getCurrent());
        assertFalse(page.findViewById(R.id.recharge_now).isEnabled());
        page.findViewById(R.id.alipay).performClick();
        assertTrue(page.findViewById(R.id.recharge_now).isEnabled());
        page.findViewById(R.id.recharge_now).performClick();

        waitFor(() -> page.getString(R.string.recharge_failure).equals(ShadowToast.getTextOfLatestToast()));
        LocalServer.Request order = server.getRequests().get(server.getRequests().size() - 1);
        assertTrue(order.body, order.path.endsWith("pay/rechargeOrder.json") && order.body.contains("amount=10&pay_type=7"));
        assertEquals("0.00", server.login.getBalance(account.uid));
    }
}
