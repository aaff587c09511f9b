/*
 * Builds follower counts by having two other users each follow one account, then logs back in as
 * that account, opens the mine tab and reads its views by id under main_content. Each follow
 * passes no callback, so it is awaited by watching the server's request count grow. Clicks on the
 * fans area and the message button are checked through startNext, which yields the activity the
 * click started. The logged-out test opens the page without any login.
 */
package com.jalrevo.moerfinance.mainpage.content.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.mainpage.content.message.MessageActivity;
import com.jalrevo.moerfinance.fans.FansActivity;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The "mine" tab shows the user's name and the counts the server keeps (two followers, none
 * followed), each with its word, opens the fans list and the messages; logged out, its profile asks for the login.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageFragmentTest extends MainPageTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showsTheProfileCountsAndOpensFansAndMessages() throws Exception {
        String ann = login("13800000001", "Ann");
        for (String fan : new String[]{"13800000002", "13800000003"}) {
            login(fan, "Fan" + fan);
            // Snapshot taken per fan, so the wait below ends only when this fan's follow request
            // has reached the server.
            int before = server.getRequests().size();
            AttentionUtil.sendFollowRequest(RuntimeEnvironment.getApplication(), false, ann, null, false, null);
            waitFor(() -> server.getRequests().size() > before);
        }
        // The last login was a fan's, so the account logs in again for the page to show its own
        // profile.
        login("13800000001", "Ann");
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, MINE);
        android.view.View page = activity.findViewById(R.id.main_content);
        // Counts arrive from the server after the page opens, so the test waits for the fans count
        // to reach 2 before reading the others.
        waitFor(() -> "2".contentEquals(((TextView) page.findViewById(R.id.fans_count)).getText()));
        // Zero because the account itself followed nobody.
        assertEquals("0", ((TextView) page.findViewById(R.id.attention_count)).getText().toString());
        assertEquals("Ann", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
        // each count shows its word
        assertNotNull(StartSupport.shownText(page.findViewById(R.id.attention_area), "关注"));
        assertNotNull(StartSupport.shownText(page.findViewById(R.id.fans_area), "粉丝"));
        assertNotNull(StartSupport.shownText(page.findViewById(R.id.account_balance_area), "余额"));

        page.findViewById(R.id.fans_area).performClick();
        Activity fans = startNext();
        assertEquals(FansActivity.class, fans.getClass());
        // The fans list gets the account's id under "theId" so that it lists that account's
        // followers.
        assertEquals(ann, fans.getIntent().getStringExtra("theId"));
        page.findViewById(R.id.message).performClick();
        assertEquals(MessageActivity.class, startNext().getClass());
    }

    @Test
    public void loggedOutProfileAsksForTheLogin() throws Exception {
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, MINE);
        // With nobody logged in, tapping the profile area starts the login.
        activity.findViewById(R.id.main_content).findViewById(R.id.user_info_area).performClick();
        assertEquals(LoginActivity.class, startNext().getClass());
    }
}
