/*
 * Hosts the follow page's empty-state summary in a bare activity and checks it against the local
 * server. It covers the counts of followed writers and recommended articles, liking and unliking a
 * row, a row the caller already liked, and following a row's writer. Each test logs in, adds a
 * second account with articles, opens the summary through showSummary, and waits for the row texts
 * before acting, because the summary loads only after it attaches. Later taps are checked on the
 * server's state or on the row's own article object.
 */
package com.jalrevo.moerfinance.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevo.moerfinance.core.ai.user.UserManager;
import com.jalrevo.moerfinance.core.article.ArticleOrder;
import com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.EmptyMyFollowDynamic;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.LocalServer;

/**
 * The follow page's summary (job 27, requestSummary): nothing in the app shows the page, so it is hosted as its
 * owner would host it; it shows the server's summary for the caller, who follows one writer.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowSummaryTest extends StocksTestBase {

    @Test
    public void theSummaryListsTheOtherUsersArticlesAndCountsTheCallersFollows() throws Exception {
        login();
        LocalServer.Account writer = server.addAccount("13900000000", "secret2", "Bob");
        server.article.addArticle("a1", writer.uid, "Bob", "浦发的分红", "10派3.2元", "");
        server.article.addArticle("a2", writer.uid, "Bob", "银行股估值修复", "估值", "");
        // Follows the writer through the app's own user manager before the summary opens, so the
        // follow count of 1 must already be on the server when the summary asks.
        await(callback -> new UserManager().changeAttentionStatus(writer.uid, true, callback));

        Activity host = showSummary();
        waitFor(() -> StartSupport.visibleTexts(host).contains("已关注 1 人"));
        assertTrue(StartSupport.visibleTexts(host).containsAll(Arrays.asList("推荐文章 2 篇", "银行股估值修复", "浦发的分红")));
    }

    @Test
    public void aSecondTapOnLikeTakesTheLikeBack() throws Exception {
        login();
        LocalServer.Account writer = server.addAccount("13900000000", "secret2", "Bob");
        server.article.addArticle("a1", writer.uid, "Bob", "浦发的分红", "10派3.2元", "");

        Activity host = showSummary();
        waitFor(() -> StartSupport.visibleTexts(host).contains("浦发的分红"));
        android.view.View like = host.findViewById(com.caibuluo.app.R.id.praise);
        // The like view carries its row's article as its tag, so the count the app keeps on that
        // object can be watched directly.
        ArticleOrder article = (ArticleOrder) like.getTag();
        like.performClick();
        // The first tap raises the count from 0 to 1. The second tap must bring it back to "0" and
        // leave the server's praise set empty.
        waitFor(() -> "1".equals(article.getPraiseCount()));
        like.performClick();
        waitFor(() -> !"1".equals(article.getPraiseCount()));
        assertEquals("0", article.getPraiseCount());
        assertTrue(server.article.getArticle("a1").praisedBy.isEmpty());
    }

    @Test
    public void aRowTheCallerLikedShowsLikedAndATapTakesTheLikeBack() throws Exception {
        login();
        LocalServer.Account writer = server.addAccount("13900000000", "secret2", "Bob");
        server.article.addArticle("a1", writer.uid, "Bob", "浦发的分红", "10派3.2元", "");
        // Marks the article as liked by the logged-in caller on the server before the page loads,
        // so the row's count must come up selected.
        server.article.getArticle("a1").praisedBy.add(server.getAccount("13800000000").uid);

        Activity host = showSummary();
        waitFor(() -> StartSupport.visibleTexts(host).contains("浦发的分红"));
        android.widget.TextView count = host.findViewById(com.caibuluo.app.R.id.praise_count);
        assertTrue(count.isSelected());
        host.findViewById(com.caibuluo.app.R.id.praise).performClick();
        // A tap on a row already liked takes the like back. The count drops from 1 to 0, the
        // selected state clears, and the server drops the caller.
        waitFor(() -> "0".contentEquals(count.getText()));
        assertTrue(!count.isSelected());
        assertTrue(server.article.getArticle("a1").praisedBy.isEmpty());
    }

    @Test
    public void followOnARowFollowsItsWriter() throws Exception {
        login();
        LocalServer.Account writer = server.addAccount("13900000000", "secret2", "Bob");
        server.article.addArticle("a1", writer.uid, "Bob", "浦发的分红", "10派3.2元", "");

        Activity host = showSummary();
        waitFor(() -> StartSupport.visibleTexts(host).contains("浦发的分红"));
        assertTrue(StartSupport.visibleTexts(host).contains("Bob"));
        host.findViewById(com.caibuluo.app.R.id.add_concern).performClick();
        // The test polls the server's follow list for the caller because the follow request
        // completes asynchronously.
        waitFor(() -> server.follows(server.getAccount("13800000000").uid).contains(writer.uid));
    }

    /** Hosts the summary page as its owner would; it loads the summary as it attaches. */
    private static Activity showSummary() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EmptyMyFollowDynamic summary = new EmptyMyFollowDynamic(host);
        // The root view must be inflated before onAttach starts loading and before it is handed to
        // setContentView.
        summary.inflateRootView(null);
        summary.onAttach();
        host.setContentView(summary.getRootView());
        return host;
    }
}
