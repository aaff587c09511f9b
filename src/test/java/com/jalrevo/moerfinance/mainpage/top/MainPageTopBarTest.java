package com.jalrevo.moerfinance.mainpage.top;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.couponcard.data.CouponCardManager;
import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main top bar: its unread icon shows once the user holds a coupon card the server had not told
 * of; its search icon opens search, and on the "mine" tab (the studio bar) it opens the assistant
 * chat, or the login page for a user who is not logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTopBarTest extends MainPageTestBase {

    @Test
    public void unreadIconSearchAndTheAssistant() throws Exception {
        String bob = login("13800000002", "Bob");
        await(callback -> CouponCardManager.getInstance().requestCreateCoupons("1", "1", "5", "10", "50", 30, callback));
        login("13800000001", "Ann");
        await(callback -> CouponCardManager.getInstance().requestGrabCard("1", bob, callback));

        MainPageActivity activity = openMainPage(null);
        waitFor(() -> activity.findViewById(R.id.new_message_icon).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class, startNext().getClass());

        selectTab(activity, MINE);
        activity.findViewById(R.id.search).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("100115326", chat.getStringExtra("groupId"));
    }

    @Test
    public void assistantAsksALoggedOutUserToLogIn() throws Exception {
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, MINE);
        activity.findViewById(R.id.search).performClick();
        assertEquals(LoginActivity.class, startNext().getClass());
    }
}
