package com.jalrevo.moerfinance.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The balance on the way to a recharge: the My page shows the user's balance from the server and keeps it, and the
 * recharge page its balance area opens shows the same balance.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeBalanceTest extends MainPageTestBase {

    @Test
    public void myPageShowsTheBalanceAndItsRechargePageToo() throws Exception {
        String uid = login("13800138000", "小明");
        server.login.setBalance(uid, "30.00");
        MainPageActivity main = openMainPage(null);
        selectTab(main, MINE);
        TextView balance = main.findViewById(R.id.account_balance);
        waitFor(() -> "30.00".equals(balance.getText().toString()));

        main.findViewById(R.id.account_balance_area).performClick();
        Activity recharge = StartSupport.start(StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication()));
        assertEquals(RechargeActivity.class, recharge.getClass());
        assertEquals("30.00", ((TextView) recharge.findViewById(R.id.balance)).getText().toString());
    }
}
