/*
 * Drives the main page as a logged-in user and checks that tapping the balance area leads to a
 * start of the recharge activity. The user is not logged in through the server. Instead, the user
 * data and the online flag are written into the app's singletons before the main page starts. The
 * test then taps the bottom bar's last tab and the balance area. Finally it polls the shadow
 * application for the next started intent.
 */
package com.jalrevo.moerfinance.pay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.pay.RechargeActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pay calls go to the app's own pay service, which PayAgency binds: the balance on my page
 * opens the recharge page through it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAgencyServiceTest extends LocalServerTestBase {

    @Test
    public void balanceOpensTheRechargePageThroughThePayService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stored user data and the online flag are both set before the activity is started, so
        // the page is created with them already in place.
        UserDataManager.getInstance().updateUserData("Ann", "", "100001", "tok-1", "0");
        SpManager.getInstance().getUserPreferences().setOnline(true);
        MainPageActivity main = (MainPageActivity) StartSupport.start(new Intent(app, MainPageActivity.class));
        ViewGroup tabs = main.findViewById(R.id.bottom_bar);
        // The last child of the bottom bar is taken to be the personal tab. Adding a tab after it
        // would change which page this taps.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        StartSupport.idle();

        main.findViewById(R.id.account_balance_area).performClick();

        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the first intent it finds. Once the slot is set,
        // the left side short-circuits, so later polls do not take a further started activity off
        // the queue.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(RechargeActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
