package com.jalrevo.moerfinance.mainpage.content.homepage.masterstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The master ranking from its link: the fans link opens the fans ranking with the server's
 * masters in order, following one makes the server keep the follow; one who is not logged in is
 * asked to log in instead. On a phone the ranking's tab bar stands above the list, all four tabs on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MasterAndStockActivityTest extends MainPageTestBase {

    private Activity openFansRanking() throws Exception {
        server.main.addMasterRanking("2", "100009", "老王", "");
        server.main.addMasterRanking("2", "100010", "老李", "");
        Activity activity = StartSupport.start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/front/master?type=fans"));
        waitFor(() -> StartSupport.visibleTexts(activity).contains("老李"));
        return activity;
    }

    private static View followOf(Activity activity, String name) {
        return rowWithText(activity.getWindow().getDecorView(), name).findViewById(R.id.follow);
    }

    @Test
    public void fansRankingListsTheMastersAndFollowsOne() throws Exception {
        login("13800000001", "Ann");
        Activity activity = openFansRanking();
        java.util.List<String> texts = StartSupport.visibleTexts(activity);
        assertTrue(texts.indexOf("老王") < texts.indexOf("老李"));
        // the tab bar stands above the list, its fourth tab on the screen
        View bar = activity.findViewById(R.id.top_indicator_bar);
        View lastTab = StartSupport.shownText(bar, activity.getString(R.string.month_income));
        int[] barAt = new int[2], tabAt = new int[2], rowAt = new int[2];
        bar.getLocationOnScreen(barAt);
        lastTab.getLocationOnScreen(tabAt);
        rowWithText(activity.getWindow().getDecorView(), "老王").getLocationOnScreen(rowAt);
        assertTrue(barAt[1] + bar.getHeight() <= rowAt[1]);
        assertTrue(tabAt[0] + lastTab.getWidth() <= 360);

        followOf(activity, "老李").performClick();
        waitFor(() -> lastRequest("updateAttentionStatus.json") != null);
        assertTrue(lastRequest("updateAttentionStatus.json").body.contains("attentionUser=100010"));
    }

    @Test
    public void followAsksALoggedOutUserToLogIn() throws Exception {
        Activity activity = openFansRanking();
        followOf(activity, "老王").performClick();
        assertEquals(LoginActivity.class, startNext().getClass());
    }
}
