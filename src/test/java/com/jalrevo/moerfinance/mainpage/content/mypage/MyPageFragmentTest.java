package com.jalrevo.moerfinance.mainpage.content.mypage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.mainpage.content.message.MessageActivity;
import com.jalrevo.moerfinance.fans.FansActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "mine" tab shows the user's name and the counts the server keeps (two followers, none
 * followed), opens the fans list and the messages; logged out, its profile asks for the login.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageFragmentTest extends MainPageTestBase {

    @Test
    public void showsTheProfileCountsAndOpensFansAndMessages() throws Exception {
        String ann = login("13800000001", "Ann");
        for (String fan : new String[]{"13800000002", "13800000003"}) {
            login(fan, "Fan" + fan);
            int before = server.getRequests().size();
            AttentionUtil.sendFollowRequest(RuntimeEnvironment.getApplication(), false, ann, null, false, null);
            waitFor(() -> server.getRequests().size() > before);
        }
        login("13800000001", "Ann");
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, MINE);
        android.view.View page = activity.findViewById(R.id.main_content);
        waitFor(() -> "2".contentEquals(((TextView) page.findViewById(R.id.fans_count)).getText()));
        assertEquals("0", ((TextView) page.findViewById(R.id.attention_count)).getText().toString());
        assertEquals("Ann", ((TextView) page.findViewById(R.id.user_name)).getText().toString());

        page.findViewById(R.id.fans_area).performClick();
        Activity fans = startNext();
        assertEquals(FansActivity.class, fans.getClass());
        assertEquals(ann, fans.getIntent().getStringExtra("theId"));
        page.findViewById(R.id.message).performClick();
        assertEquals(MessageActivity.class, startNext().getClass());
    }

    @Test
    public void loggedOutProfileAsksForTheLogin() throws Exception {
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, MINE);
        activity.findViewById(R.id.main_content).findViewById(R.id.user_info_area).performClick();
        assertEquals(LoginActivity.class, startNext().getClass());
    }
}
