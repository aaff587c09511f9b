package com.jalrevo.moerfinance.mainpage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.user.attention.AttentionActivity;
import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The left drawer shows the counts the server keeps for the logged-in user (whom they follow, who
 * follows them) and opens their follow list; logged out, its profile opens the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageLeftDrawerTest extends MainPageTestBase {

    private void follow(String uid) throws InterruptedException {
        int before = server.getRequests().size();
        AttentionUtil.sendFollowRequest(RuntimeEnvironment.getApplication(), false, uid, null, false, null);
        waitFor(() -> server.getRequests().size() > before);
    }

    @Test
    public void drawerShowsTheUsersCountsAndOpensTheFollowList() throws Exception {
        String bob = login("13800000002", "Bob");
        String cid = login("13800000003", "Cid");
        String ann = login("13800000001", "Ann");
        follow(bob);
        follow(cid);
        login("13800000002", "Bob");
        follow(ann);
        login("13800000001", "Ann");

        MainPageActivity activity = openMainPage(null);
        activity.findViewById(R.id.user_center).performClick();
        StartSupport.idleFor(java.time.Duration.ofMillis(500));
        idleUntil(() -> "2".contentEquals(((TextView) activity.findViewById(R.id.attention_count)).getText()) && "1".contentEquals(((TextView) activity.findViewById(R.id.fans_count)).getText()));
        assertEquals("2", ((TextView) activity.findViewById(R.id.attention_count)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.fans_count)).getText().toString());

        activity.findViewById(R.id.reside_menu_attention).performClick();
        Activity follows = startNext();
        assertEquals(AttentionActivity.class, follows.getClass());
        assertEquals(ann, follows.getIntent().getStringExtra("theId"));
    }

    @Test
    public void loggedOutProfileOpensTheLogin() throws Exception {
        MainPageActivity activity = openMainPage(null);
        activity.findViewById(R.id.user_center).performClick();
        StartSupport.idle();
        activity.findViewById(R.id.reside_menu_attention).performClick();
        assertEquals(LoginActivity.class, startNext().getClass());
    }
}
