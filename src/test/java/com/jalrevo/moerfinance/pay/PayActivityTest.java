/*
 * Runs balance purchases of training camps against the local server. checkout opens a camp's
 * introduction page by URL, presses its purchase button and starts the payment page this leads to,
 * returning once the user's balance shows. Each test seeds camps and goods and logs in through the
 * login screens. It then checks the balance and pay orders on the server, together with dialogs,
 * toasts and started intents.
 */
package com.jalrevo.moerfinance.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.framework.view.ArticlePurchaseNotifyDialog;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.LocalServer;

/**
 * Buying a training camp with the balance: the checkout shows the camp and the balance, paying takes the price off
 * the balance and the camp page tells the user it is bought; a camp the balance does not cover sends the user to the recharge page instead.
 * A camp the server does not sell closes the checkout and the camp page shows the server's reason; leaving the checkout by Back
 * orders nothing and shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest extends LocalServerTestBase {

    /**
     * checkout reads the balance of the account with the fixed mobile, so it only works after the
     * test has added that account.
     */
    private Activity checkout(String campId, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity camp = StartSupport.start(ContentFactory.getUrlIntent(app,
                "https://www.portal.example/campIntroduction_introduction.htm?campId=" + campId));
        waitFor(() -> StartSupport.visibleTexts(camp).contains(title));
        camp.findViewById(R.id.purchase).performClick();
        Activity pay = StartSupport.start(StartSupport.waitForNextStarted(app));
        waitFor(() -> StartSupport.visibleTexts(pay).contains(server.login.getBalance(server.getAccount("13800138000").uid)));
        return pay;
    }

    @Test
    public void balancePaysTheCampItCovers() throws Exception {
        LocalServer.Account account = server.addAccount("13800138000", "abc123", "小明");
        LoginSteps.logIn("13800138000", "abc123");
        // Each camp is added both as a tutorial camp and as a goods entry with the same id, title
        // and price. The second test shows that a camp with no goods entry is not sold.
        for (String[] camp : new String[][]{{"t2", "价值训练营", "19.90"}, {"t3", "趋势训练营", "29.90"}}) {
            server.people.addTutorialCamp(camp[0], camp[1], camp[2], "w1", "老王");
            server.login.addGoods("12", camp[0], camp[1], "训练营", camp[2]);
        }
        // A balance of 30.00 covers the first camp at 19.90 and leaves 10.10, which cannot cover
        // the second camp at 29.90.
        server.login.setBalance(account.uid, "30.00");

        Activity pay = checkout("t2", "价值训练营");
        assertTrue(StartSupport.visibleTexts(pay).containsAll(java.util.Arrays.asList("价值训练营", "19.90", "30.00")));
        pay.findViewById(R.id.buy_now).performClick();
        // Paying closes the checkout, and the camp page then shows an ArticlePurchaseNotifyDialog.
        waitFor(pay::isFinishing);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ArticlePurchaseNotifyDialog));
        // 30.00 minus 19.90 leaves 10.10 on the server, and the first pay order is marked paid.
        assertEquals("10.10", server.login.getBalance(account.uid));
        assertTrue(server.login.getPayOrders().get(0).paid);

        pay = checkout("t3", "趋势训练营");
        // The second purchase starts RechargeActivity instead, and the balance stays at 10.10.
        pay.findViewById(R.id.buy_now).performClick();
        assertEquals(RechargeActivity.class.getName(),
                StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication()).getComponent().getClassName());
        assertEquals("10.10", server.login.getBalance(account.uid));
    }

    @Test
    public void campTheServerDoesNotSellClosesTheCheckoutWithAnErrorAndBackLeavesQuietly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.addAccount("13800138000", "abc123", "小明");
        LoginSteps.logIn("13800138000", "abc123");
        // t4 is added as a camp but not as goods, so buying it fails.
        server.people.addTutorialCamp("t4", "短线训练营", "9.90", "w1", "老王");
        Activity camp = StartSupport.start(ContentFactory.getUrlIntent(app,
                "https://www.portal.example/campIntroduction_introduction.htm?campId=t4"));
        waitFor(() -> StartSupport.visibleTexts(camp).contains("短线训练营"));

        camp.findViewById(R.id.purchase).performClick();
        Activity pay = StartSupport.start(StartSupport.waitForNextStarted(app));
        waitFor(pay::isFinishing);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The checkout closes, the toast shows the server's message 商品不存在, and no pay order is
        // recorded.
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(server.login.getPayOrders().isEmpty());

        // The toast is reset so that the later assertNull only sees toasts from the Back path.
        ShadowToast.reset();
        // Once the goods exist, the checkout loads, as the price 9.90 on the page shows.
        server.login.addGoods("12", "t4", "短线训练营", "训练营", "9.90");
        camp.findViewById(R.id.purchase).performClick();
        Activity back = StartSupport.start(StartSupport.waitForNextStarted(app));
        waitFor(() -> StartSupport.visibleTexts(back).contains("9.90"));
        // Back closes the checkout at once. Half a second of idling gives any late toast or order
        // the time to appear before the test asserts that none did.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        StartSupport.idleFor(Duration.ofMillis(500));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(server.login.getPayOrders().isEmpty());
    }
}
