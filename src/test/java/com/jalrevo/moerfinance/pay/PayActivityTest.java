package com.jalrevo.moerfinance.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/**
 * Buying a training camp with the balance: the checkout shows the camp and the balance, paying takes the price off
 * the balance; a camp the balance does not cover sends the user to the recharge page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest extends LocalServerTestBase {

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
        for (String[] camp : new String[][]{{"t2", "价值训练营", "19.90"}, {"t3", "趋势训练营", "29.90"}}) {
            server.people.addTutorialCamp(camp[0], camp[1], camp[2], "w1", "老王");
            server.login.addGoods("12", camp[0], camp[1], "训练营", camp[2]);
        }
        server.login.setBalance(account.uid, "30.00");

        Activity pay = checkout("t2", "价值训练营");
        assertTrue(StartSupport.visibleTexts(pay).containsAll(java.util.Arrays.asList("价值训练营", "19.90", "30.00")));
        pay.findViewById(R.id.buy_now).performClick();
        waitFor(pay::isFinishing);
        assertEquals("10.10", server.login.getBalance(account.uid));
        assertTrue(server.login.getPayOrders().get(0).paid);

        pay = checkout("t3", "趋势训练营");
        pay.findViewById(R.id.buy_now).performClick();
        assertEquals(RechargeActivity.class.getName(),
                StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication()).getComponent().getClassName());
        assertEquals("10.10", server.login.getBalance(account.uid));
    }
}
