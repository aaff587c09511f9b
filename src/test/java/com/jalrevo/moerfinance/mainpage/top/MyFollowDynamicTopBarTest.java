package com.jalrevo.moerfinance.mainpage.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.commentary.publish.CommentaryPublishActivity;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The follow tab's top bar: a second tap on its first tab opens the filter, and a filter reloads
 * the follow list with that type (posts, or articles, of which there are none); its publish button
 * opens the commentary editor, or the login page when the user is not logged in. On a phone the tab's title can be read
 * on the bar and every filter option is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFollowDynamicTopBarTest extends MainPageTestBase {

    private static void filter(MainPageActivity activity, int item) {
        ViewGroup tabs = activity.findViewById(R.id.top_bar_center_container).findViewById(R.id.indicator_bar);
        tabs.getChildAt(0).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.datas);
        StartSupport.idle();
        // every option's row is on the phone's screen
        android.view.View last = list.getChildAt(list.getCount() - 1);
        int[] at = new int[2];
        assertTrue("the last option is shown", last != null);
        last.getLocationOnScreen(at);
        assertTrue("the last option is on screen", at[1] + last.getHeight() <= 640);
        shadowOf(list).performItemClick(item);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void filterReloadsTheFollowListAndPublishOpensTheEditor() throws Exception {
        String bob = login("13800000002", "Bob");
        await(callback -> CommentaryDataManager.getInstance().publishCommentary("银行股低估", "", "0", "1", "", false, callback));
        login("13800000001", "Ann");
        AttentionUtil.sendFollowRequest(RuntimeEnvironment.getApplication(), false, bob, null, false, null);
        waitFor(() -> lastRequest("updateAttentionStatus.json") != null);
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, FOLLOW);

        filter(activity, 3);
        waitFor(() -> lastRequest("attention/dynamics.json") != null && "subject".equals(lastRequest("attention/dynamics.json").query.get("type")));
        waitFor(() -> StartSupport.visibleTexts(activity).contains("银行股低估"));

        filter(activity, 1);
        waitFor(() -> "article".equals(lastRequest("attention/dynamics.json").query.get("type")));
        idleUntil(() -> !StartSupport.visibleTexts(activity).contains("银行股低估"));
        assertFalse(StartSupport.visibleTexts(activity).contains("银行股低估"));

        activity.findViewById(R.id.publish_opinion).performClick();
        assertEquals(CommentaryPublishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void publishAsksALoggedOutUserToLogIn() throws Exception {
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, FOLLOW);
        // the tab's title can be read on the top bar
        int bar = ((ColorDrawable) activity.findViewById(R.id.main_page_top_bar).getBackground()).getColor();
        TextView title = (TextView) StartSupport.shownText(activity.findViewById(R.id.indicator_bar), activity.getString(R.string.attention_to_dynamic));
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), bar) >= 4.5);
        activity.findViewById(R.id.publish_opinion).performClick();
        assertEquals(LoginActivity.class, startNext().getClass());
        assertTrue(!activity.isFinishing());
    }
}
