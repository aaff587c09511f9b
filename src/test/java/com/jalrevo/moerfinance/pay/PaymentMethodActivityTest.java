/*
 * Opens the debug page through NavigationActivity with a link naming MainPageActivity's class,
 * then drives PaymentMethodActivity with and without a recharge amount against the local server.
 * The last recorded request shows the order the Alipay button sent. The unchanged balance and the
 * failure toast show that the order stayed unpaid.
 */
package com.jalrevo.moerfinance.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.MainPageActivity;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.utils.NavigationActivity;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/**
 * The fixed-amount payment of the debug page: the debug page, opened through a link, closes in a release build
 * (AppConfig2.DEBUG is off); behind it, the payment page orders the amount it was given and the Alipay stand-in
 * leaves it unpaid; without an amount the page does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodActivityTest extends LocalServerTestBase {

    @Test
    public void fixedAmountIsOrderedAndStaysUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The link's path parameter names the class to open, and the page it starts is expected to
        // finish at once because the debug switch is off.
        StartSupport.start(new Intent(app, NavigationActivity.class).putExtra(WebViewActivity.EXTRA_URL,
                "https://www.appsite.example/nav?path=" + MainPageActivity.class.getName()));
        assertTrue(StartSupport.start(shadowOf(app).getNextStartedActivity()).isFinishing());

        LocalServer.Account account = server.addAccount("13800138000", "abc123", "小明");
        LoginSteps.logIn("13800138000", "abc123");
        Activity page = StartSupport.start(new Intent(app, PaymentMethodActivity.class).putExtra("recharge_amount", "0.01"));
        page.findViewById(R.id.alipay).performClick();
        // The Alipay click ends in the recharge_failure toast, and the test waits for it before
        // reading the server's requests.
        waitFor(() -> page.getString(R.string.recharge_failure).equals(ShadowToast.getTextOfLatestToast()));
        // The order is taken as the last request the server recorded, so no other request may
        // arrive between the click and this read.
        LocalServer.Request order = server.getRequests().get(server.getRequests().size() - 1);
        assertEquals("/api/app/pay/rechargeOrder.json", order.path);
        // The body must carry the amount given in recharge_amount, 0.01, together with pay_type 7.
        // The body itself is the failure message.
        assertTrue(order.body, order.body.contains("amount=0.01") && order.body.contains("pay_type=7"));
        // The balance stays at 0.00 because nothing was paid.
        assertEquals("0.00", server.login.getBalance(account.uid));

        Intent noAmount = new Intent(app, PaymentMethodActivity.class);
        // Without recharge_amount, the activity finishes within create, so running create alone is
        // enough to see it.
        assertTrue(Robolectric.buildActivity(PaymentMethodActivity.class, noAmount).create().get().isFinishing());
    }
}
