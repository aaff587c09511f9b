package com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.purchased;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The second page of the follow tab: logged out, the hot paid articles with a login button;
 * logged in, the authors the user bought from, with the entrance to a monthly service that one sells. (A tall screen,
 * so that the lists lay out all rows.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PurchasedPagesTest extends MainPageTestBase {

    private static MainPageActivity secondFollowPage(MainPageActivity activity) throws InterruptedException {
        selectTab(activity, FOLLOW);
        ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(0)
                .findViewById(R.id.content)).getChildAt(0);
        pager.setCurrentItem(1, false);
        StartSupport.idleFor(java.time.Duration.ofMillis(500));
        return activity;
    }

    @Test
    public void loggedOutSeesTheHotPaidArticlesAndALoginButton() throws Exception {
        server.main.addPopularArticle("a1", "100009", "老王", "银行股的春天", "摘要一", "9.9");
        server.main.addPopularArticle("a2", "100010", "老李", "免费的文章", "摘要二", "0");
        server.main.addPopularArticle("a3", "100011", "老张", "白酒还能买吗", "摘要三", "19.9");
        MainPageActivity activity = secondFollowPage(openMainPage(null));
        waitFor(() -> StartSupport.visibleTexts(activity).contains("白酒还能买吗"));
        assertTrue(StartSupport.visibleTexts(activity).contains("银行股的春天"));
        assertFalse(StartSupport.visibleTexts(activity).contains("免费的文章"));

        activity.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class, startNext().getClass());
    }

    @Test
    public void loggedInSeesTheAuthorsBoughtFrom() throws Exception {
        String ann = login("13800000001", "Ann");
        server.article.addPurchased(ann, "100009", "老王", "a1", "银行股的春天");
        server.article.addPurchased(ann, "100010", "老李", "a2", "白酒还能买吗");
        server.article.addMonthlyService("100010", new String[]{"1", "30.00"});
        MainPageActivity activity = secondFollowPage(openMainPage(null));
        waitFor(() -> StartSupport.visibleTexts(activity).contains("老李"));
        assertTrue(StartSupport.visibleTexts(activity).contains("老王"));
        // 老李's row, his article in his monthly service, shows its entrance with its word
        assertEquals(1, Collections.frequency(StartSupport.visibleTexts(activity), activity.getString(R.string.monthly_service)));
    }
}
