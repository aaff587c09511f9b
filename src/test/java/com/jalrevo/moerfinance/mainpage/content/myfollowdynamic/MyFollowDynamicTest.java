/*
 * Drives the main page's follow tab against the test server: users log in in turn and publish
 * posts, the last one to log in follows one author, and then the tab's visible texts or its
 * pull-to-refresh list are checked. Calls must run in this order because login switches the
 * current user, so each publish is made by whoever logged in last. The follow request is awaited
 * through its updateAttentionStatus.json request, so the tab only opens once the follow has
 * reached the server.
 */
package com.jalrevo.moerfinance.mainpage.content.myfollowdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The follow tab lists what the users one follows published, newest first; one who follows nobody
 * gets no posts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFollowDynamicTest extends MainPageTestBase {

    /**
     * Blocks in await until publishCommentary calls back, so each post is on the server before the
     * next step; only the content differs between posts.
     */
    private void publish(String content) throws InterruptedException {
        await(callback -> CommentaryDataManager.getInstance().publishCommentary(content, "", "0", "1", "", false, callback));
    }

    @Test
    public void followTabListsThePostsOfTheFollowedUsers() throws Exception {
        // The returned id is kept so the follower can follow this author later.
        String bob = login("13800000002", "Bob");
        publish("茅台还能涨");
        publish("银行股低估");
        // A third user posts something that nobody follows, so it must stay out of the tab.
        login("13800000003", "Cid");
        publish("不关注的人说的");
        login("13800000001", "Ann");
        // Sent from the follower's session with no callback, which is why the next line polls for
        // the request instead.
        AttentionUtil.sendFollowRequest(RuntimeEnvironment.getApplication(), false, bob, null, false, null);
        waitFor(() -> lastRequest("updateAttentionStatus.json") != null);

        MainPageActivity activity = openMainPage(null);
        selectTab(activity, FOLLOW);
        waitFor(() -> StartSupport.visibleTexts(activity).toString().contains("银行股低估"));
        List<String> texts = StartSupport.visibleTexts(activity);
        // The second post was published after the first, so a smaller index means newest first.
        assertTrue(texts.indexOf("银行股低估") < texts.indexOf("茅台还能涨"));
        assertTrue(!texts.contains("不关注的人说的"));
    }

    @Test
    public void theFirstPullUpAfterTheRefreshShowsTheNextPage() throws Exception {
        String bob = login("13800000002", "Bob");
        // Twenty-one posts in all, so the list has more than one page; the last one published is
        // the newest and is waited for on the first page.
        for (int i = 0; i < 20; i++) {
            publish("帖子" + i);
        }
        publish("茅台还能涨");
        login("13800000001", "Ann");
        AttentionUtil.sendFollowRequest(RuntimeEnvironment.getApplication(), false, bob, null, false, null);
        waitFor(() -> lastRequest("updateAttentionStatus.json") != null);

        MainPageActivity activity = openMainPage(null);
        selectTab(activity, FOLLOW);
        waitFor(() -> StartSupport.visibleTexts(activity).toString().contains("茅台还能涨"));
        // Climbs from the post's text view to the pull-to-refresh list that holds it, so the test
        // drives the same list the tab shows.
        View view = StartSupport.shownText(activity.getWindow().getDecorView(), "茅台还能涨");
        while (!(view instanceof PullToRefreshRecyclerView)) {
            view = (View) view.getParent();
        }
        PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) view;
        int shown = list.getRefreshableView().getAdapter().getItemCount();
        // Starts a load from the end, as a pull-up would.
        list.setRefreshing(false, PullToRefreshBase.Mode.PULL_FROM_END);
        waitFor(() -> {
            // Advances the main looper a second per poll so that delayed work can finish the
            // refresh.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !list.isRefreshing();
        });
        // The first pull-up after the refresh must ask for page 2, not page 1 again.
        assertEquals("2", lastRequest("dynamics.json").query.get("page"));
        assertEquals(shown + 1, list.getRefreshableView().getAdapter().getItemCount());
    }
}
