/*
 * Drives the follow tab of MainPageActivity against the local server. In each test one account
 * publishes a commentary, a second account logs in and follows it, and the feed opens once the
 * follow request has reached the server. One test likes and then unlikes the post, checking both
 * the server's praisedBy set and the row's count. It then clicks the row and checks that the
 * started CommentaryDetailActivity carries the post's id. The other test adds an article by the
 * same author and checks that it is listed above the post and can be liked.
 */
package com.jalrevo.moerfinance.dynamics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.commentary.CommentaryDetailActivity;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;

/**
 * A followed user's post and article in the follow feed: the like buttons like (and unlike) them on the server, and
 * the post's row opens the commentary.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDynamicAdapterTest extends MainPageTestBase {

    @Test
    public void likesAndOpensAFeedItem() throws Exception {
        // The value login returns is used as the follow target for the author and as the entry
        // expected in praisedBy for the reader.
        String bob = login("13800000002", "Bob");
        // Published while the author's account is logged in, so the post belongs to that account.
        await(callback -> CommentaryDataManager.getInstance().publishCommentary("茅台还能涨", "", "0", "1", "", false, callback));
        String ann = login("13800000001", "Ann");
        AttentionUtil.sendFollowRequest(RuntimeEnvironment.getApplication(), false, bob, null, false, null);
        // sendFollowRequest is given no callback, so the test waits for the server to record the
        // request before opening the feed.
        waitFor(() -> lastRequest("updateAttentionStatus.json") != null);
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, FOLLOW);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("茅台还能涨"));

        // The set is captured once, and every wait below reads this same set object.
        Set<String> praisedBy = server.article.getCommentaryPosts().get(0).praisedBy;
        // The first pass likes and the second unlikes. Each pass waits until the server set and
        // the row's count text agree, at "1" and then at "0".
        for (boolean liked : new boolean[]{true, false}) {
            View row = rowWithText(activity.getWindow().getDecorView(), "茅台还能涨");
            row.findViewById(R.id.praise).performClick();
            waitFor(() -> praisedBy.contains(ann) == liked && ((TextView) rowWithText(activity.getWindow().getDecorView(), "茅台还能涨")
                    .findViewById(R.id.praise_count)).getText().toString().equals(liked ? "1" : "0"));
        }

        rowWithText(activity.getWindow().getDecorView(), "茅台还能涨").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentaryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.article.getCommentaryPosts().get(0).id, next.getStringExtra("commentaryId"));
    }

    @Test
    public void listsAndLikesAFollowedAuthorsArticle() throws Exception {
        String bob = login("13800000002", "Bob");
        await(callback -> CommentaryDataManager.getInstance().publishCommentary("茅台还能涨", "", "0", "1", "", false, callback));
        server.article.addArticle("a1", bob, "Bob", "银行股估值修复", "估值回到一倍PB", "<p>正文</p>");
        String ann = login("13800000001", "Ann");
        AttentionUtil.sendFollowRequest(RuntimeEnvironment.getApplication(), false, bob, null, false, null);
        waitFor(() -> lastRequest("updateAttentionStatus.json") != null);
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, FOLLOW);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("茅台还能涨") && StartSupport.visibleTexts(activity).contains("银行股估值修复"));
        List<String> texts = StartSupport.visibleTexts(activity);
        // The article must be listed above the post, which means its text has the smaller index
        // among the visible texts.
        assertTrue(texts.indexOf("银行股估值修复") < texts.indexOf("茅台还能涨"));

        rowWithText(activity.getWindow().getDecorView(), "银行股估值修复").findViewById(R.id.praise).performClick();
        waitFor(() -> server.article.getArticle("a1").praisedBy.contains(ann) && ((TextView) rowWithText(activity.getWindow()
                .getDecorView(), "银行股估值修复").findViewById(R.id.praise_count)).getText().toString().equals("1"));
    }
}
