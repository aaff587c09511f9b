/*
 * Checks the balance that PayLauncher.startTransfer reports through its listener against the
 * account's balance on the local server. It is checked once before the server's balance is changed
 * and once after.
 */
package com.jalrevo.moerfinance.pay2;

import static org.junit.Assert.assertEquals;

import com.jalrevo.moerfinance.interfaces.pay.PayResultListener;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.LocalServer;

/**
 * The balance the studio's gift panel shows: PayLauncher.startTransfer asks the pay service, which reads the user's
 * balance from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayLauncherBalanceTest extends LocalServerTestBase {

    /**
     * Turns the asynchronous listener into a plain return value. Success stores the result and
     * failure stores the marker "failed", and waitFor polls until one of them has arrived.
     */
    private static String balance() throws InterruptedException {
        AtomicReference<String> shown = new AtomicReference<>();
        PayLauncher.startTransfer(new PayResultListener() {
            @Override
            public void onSuccess(String result) {
                shown.set(result);
            }

            @Override
            public void onFailure() {
                shown.set("failed");
            }
        });
        waitFor(() -> shown.get() != null);
        return shown.get();
    }

    @Test
    public void balanceIsTheUsersOnTheServer() throws Exception {
        LocalServer.Account account = server.addAccount("13800138000", "abc123", "小明");
        LoginSteps.logIn("13800138000", "abc123");
        assertEquals("0.00", balance());
        // The balance is set on the server as "30", but the value expected through the listener is
        // "30.00", so the comparison also pins the two-decimal form.
        server.login.setBalance(account.uid, "30");
        assertEquals("30.00", balance());
    }
}
