package com.jalrevo.moerfinance.dynamics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManagerGlobal;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The follow feed shows the hot recommended articles among the posts of the followed users; a card scrolled to its
 * end that finds no more keeps them once; closing the card as "not interested" sends that feedback and hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class HotRecommendedViewHolderTest extends MainPageTestBase {

    /** The cards closed as not wanted are kept in memory for the process: each test starts, as a process does, with none. */
    @Before
    public void noHotCardClosed() throws Exception {
        java.lang.reflect.Field closed = HotRecommendedHelper.class.getDeclaredField("closedTypes");
        closed.setAccessible(true);
        ((java.util.Set<?>) closed.get(null)).clear();
    }

    /** Ann follows Bob, who posted a commentary, and opens the follow feed; returns the main page once the post shows. */
    private MainPageActivity openFollowFeed() throws Exception {
        String bob = login("13800000002", "Bob");
        await(callback -> CommentaryDataManager.getInstance().publishCommentary("茅台还能涨", "", "0", "1", "", false, callback));
        login("13800000001", "Ann");
        AttentionUtil.sendFollowRequest(RuntimeEnvironment.getApplication(), false, bob, null, false, null);
        waitFor(() -> lastRequest("updateAttentionStatus.json") != null);

        MainPageActivity activity = openMainPage(null);
        selectTab(activity, FOLLOW);
        waitFor(() -> StartSupport.visibleTexts(activity).toString().contains("茅台还能涨"));
        return activity;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void followFeedShowsTheHotRecommendedArticlesUntilClosed() throws Exception {
        server.article.addHotArticle("1", "h1", "银行股估值修复");
        server.article.addHotArticle("1", "h2", "券商板块弹性大");
        MainPageActivity activity = openFollowFeed();
        idleUntil(() -> StartSupport.visibleTexts(activity).contains("付费 银行股估值修复"));
        assertTrue(StartSupport.visibleTexts(activity).contains("付费 银行股估值修复"));

        android.view.View card = rowWithText(activity.getWindow().getDecorView(), "Hot recommended");
        android.view.View item = ((android.view.ViewGroup) card.findViewById(R.id.recycler_view)).getChildAt(0);
        assertTrue(card.getHeight() + " " + item.getWidth() + "x" + item.getHeight(), card.getHeight() < 320 && item.getWidth() < 360);
        // they are no longer hot: the card scrolled to its end asks for more, finds none and keeps each article once
        server.article.clearHotArticles("1");
        long asked = server.getRequests().stream().filter(r -> r.path.endsWith("attention/hotRecommended.json")).count();
        String noMore = RuntimeEnvironment.getApplication().getString(com.jalrevo.lib.R.string.no_more);
        ShadowToast.reset();
        ((RecyclerView) card.findViewById(R.id.recycler_view)).scrollBy(10000, 0);
        StartSupport.idleFor(Duration.ofSeconds(1));
        waitFor(() -> server.getRequests().stream().filter(r -> r.path.endsWith("attention/hotRecommended.json")).count() > asked
                && noMore.equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView feed = (RecyclerView) card.getParent();
        assertEquals(2, ((BaseDynamicAdapter<AttentionItem>) feed.getAdapter()).getItem(feed.getChildAdapterPosition(card))
                .getHotRecommendedEntities().size());
        card.findViewById(R.id.close).performClick();
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1])
                .findViewById(R.id.the_content_is_not_interested).performClick();
        StartSupport.idle();
        waitFor(() -> !server.article.hotFeedback.isEmpty());
        assertArrayEquals(new String[]{"2", "1"}, server.article.hotFeedback.get(0));
        waitFor(() -> !StartSupport.visibleTexts(activity).contains("付费 银行股估值修复"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anotherBatchShowsAnArticleWhoseStockHasNoChangeRateWithItsTime() throws Exception {
        server.article.addHotArticle("1", "h1", "银行股估值修复", "600036", "招商银行", "1.44");
        server.article.addHotArticle("1", "h2", "券商板块弹性大");
        MainPageActivity activity = openFollowFeed();
        waitFor(() -> StartSupport.visibleTexts(activity).toString().contains("招商银行 1.44"));
        android.view.View card = rowWithText(activity.getWindow().getDecorView(), "Hot recommended");
        RecyclerView items = card.findViewById(R.id.recycler_view);
        assertEquals(android.view.View.VISIBLE, items.getChildAt(0).findViewById(R.id.first_stock).getVisibility());

        // the hot articles change; "another batch" shows the new first one, whose stock has no change rate yet
        server.article.clearHotArticles("1");
        server.article.addHotArticle("1", "h3", "白酒龙头回调", "600519", "贵州茅台", "");
        server.article.addHotArticle("1", "h4", "医药股见底");
        card.findViewById(R.id.choose_others).performClick();
        waitFor(() -> StartSupport.visibleTexts(activity).toString().contains("白酒龙头回调"));
        android.view.View first = items.getChildAt(0);
        String title = ((android.widget.TextView) first.findViewById(R.id.title)).getText().toString();
        assertTrue(title, title.contains("白酒龙头回调"));
        assertEquals(android.view.View.GONE, first.findViewById(R.id.first_stock).getVisibility());
        assertEquals(android.view.View.VISIBLE, first.findViewById(com.jalrevo.lib.R.id.time).getVisibility());
    }
}
