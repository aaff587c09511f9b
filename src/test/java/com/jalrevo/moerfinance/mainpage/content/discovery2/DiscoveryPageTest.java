/*
 * Drives the discovery tab of the main screen against the local server's banners, popular articles
 * and bought articles. Banner taps go through the looping banner pager with a synthetic touch, and
 * the intent started each time is read back without starting its screen. The purchase box is
 * reached by paging the tab's own pager, found by a separate search that skips the banner pager.
 * Each test puts its server data in place before the main screen opens, because the screen asks
 * for it when it first loads.
 */
package com.jalrevo.moerfinance.mainpage.content.discovery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.view.convenientBanner.view.LoopViewPager;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.MasterAndStockActivity;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The discovery tab: its banner shows the server's banners and a tap opens the banner's target (an
 * author, the ranking), a banner of a type the app does not know opens nothing; its popular list
 * shows the popular articles in their order; a logged-in user's purchase box shows the articles the user bought.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryPageTest extends MainPageTestBase {

    /**
     * Jumps to the page without animation, then idles so that page is laid out. A down and an up
     * at (5,5), 10 ms apart, then read as a tap on the page. The result is the next started
     * intent, or null when the tap started nothing. Reading it also removes it, so consecutive
     * calls each see only their own tap.
     */
    private static Intent tapBanner(MainPageActivity activity, int page) throws InterruptedException {
        LoopViewPager pager = findPager(activity.findViewById(R.id.convenient_banner));
        pager.setCurrentItem(page, false);
        StartSupport.idle();
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first LoopViewPager under the view, or null when there
     * is none.
     */
    private static LoopViewPager findPager(View view) {
        if (view instanceof LoopViewPager) {
            return (LoopViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            LoopViewPager found = findPager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The discovery tab's pager of pages (popular, follow feed, purchase box). */
    private static ViewPager pages(View view) {
        // The banner is itself a ViewPager, so it is excluded, and so are hidden pagers. The first
        // shown plain pager found depth-first is taken as the tab's page pager.
        if (view instanceof ViewPager && !(view instanceof LoopViewPager) && view.isShown()) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = pages(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void bannersOpenTheirTargetsAndPopularArticlesShow() throws Exception {
        // Three banners in order, pages 0, 1 and 2: an author banner with its target id, a ranking
        // banner, and a type the app does not handle.
        server.main.putHomeSection("banners", "[{\"type\":3,\"target_id\":\"100009\",\"title\":\"名家\"},"
                + "{\"type\":5,\"title\":\"排行\"},{\"type\":99,\"title\":\"新类型\"}]");
        server.main.addPopularArticle("a1", "100009", "老王", "银行股的春天", "摘要一", "0");
        server.main.addPopularArticle("a2", "100010", "老李", "白酒还能买吗", "摘要二", "9.9");
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, DISCOVERY);
        // Waits for the later article only. The index check then proves both are shown in the
        // server's order, since a missing title would give index -1.
        waitFor(() -> StartSupport.visibleTexts(activity).contains("白酒还能买吗"));
        List<String> texts = StartSupport.visibleTexts(activity);
        assertTrue(texts.indexOf("银行股的春天") < texts.indexOf("白酒还能买吗"));

        Intent author = tapBanner(activity, 0);
        assertEquals(UserDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("100009", author.getStringExtra("theId"));
        assertEquals(MasterAndStockActivity.class.getName(), tapBanner(activity, 1).getComponent().getClassName());
        // The unknown banner type starts no screen, so no intent is waiting.
        assertNull(tapBanner(activity, 2));
    }

    @Test
    public void aLoggedInUsersPurchaseBoxShowsTheArticlesBought() throws Exception {
        String me = login("13800138000", "读者");
        // Adding the logged-in uid to the article's buyers makes the server list it in that user's
        // purchase box.
        server.article.addArticle("b1", "100009", "老王", "新能源车的拐点", "摘要一", "<p>一</p>").boughtBy.add(me);
        server.article.addArticle("b2", "100010", "老李", "券商板块怎么看", "摘要二", "<p>二</p>").boughtBy.add(me);
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, DISCOVERY);
        // Page index 2 is the purchase box in the pager's order of popular, follow feed, purchase
        // box.
        pages(activity.getWindow().getDecorView()).setCurrentItem(2, false);
        waitFor(() -> StartSupport.visibleTexts(activity).containsAll(List.of("新能源车的拐点", "券商板块怎么看")));
    }
}
