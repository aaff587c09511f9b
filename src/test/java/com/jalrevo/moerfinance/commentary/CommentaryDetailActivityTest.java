/*
 * Drives commentaries end to end against the local server from ArticleTestBase. Most tests sign
 * in, publish through CommentaryDataManager with await so the post exists before any page opens,
 * then open the 银行 topic page and tap a row to open its detail page. The actions run on the detail
 * page are clicks; settle lets their replies arrive before the server's records (posts, comments,
 * praises, follows, reports, request log) are checked. Login, publishing and the topic page are
 * shared steps, so each test's order of publish, then open, then act matters.
 */
package com.jalrevo.moerfinance.commentary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.commentary.Comment;
import com.jalrevo.moerfinance.article.ArticleTestBase;
import com.jalrevo.moerfinance.commentary.publish.CommentPublishActivity;
import com.jalrevo.moerfinance.commentary.publish.CommentaryPublishActivity;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.socialshare.ShareDialog;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ArticleRoutes;
import server.LocalServer;

/**
 * Commentaries from a topic's page (as a chat message's topic link opens it): the topic's commentaries, one opened
 * with its content, commented on, praised, shared, reported and its author followed; the author deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentaryDetailActivityTest extends ArticleTestBase {

    /**
     * Opens the 银行 topic page and taps the given row of its commentary list, then opens the detail
     * activity that the tap starts.
     */
    private CommentaryDetailActivity openFromTopic(int row) throws Exception {
        CommentaryTopicActivity topic = open(new Intent(RuntimeEnvironment.getApplication(), CommentaryTopicActivity.class)
                .putExtra("topic_name", "银行"));
        ListView list = findView(topic.getWindow().getDecorView(), ListView.class);
        // A tap on a row that is not laid out on the screen would not match what a user can reach,
        // so the row must be among the visible positions, counted past the list's header views.
        assertTrue("the row is on the screen", list.getLastVisiblePosition() >= list.getHeaderViewsCount() + row);
        // Adapter positions include the header views, hence the offset; the row itself is passed
        // as the item id.
        list.performItemClick(null, list.getHeaderViewsCount() + row, row);
        return open(nextStarted());
    }

    /** 老王 publishes a commentary on 银行 whose content (format) holds the link of 小李's article a1, and opens it. */
    private CommentaryDetailActivity openCommentaryOfArticleLink(String format) throws Exception {
        login("13900139000", "老王");
        server.article.addArticle("a1", "u7", "小李", "银行股估值修复", "低估值的银行股", "<p>正文</p>");
        // await blocks until the publish callback answers, so the post exists on the server before
        // the topic page loads; the topic JSON tags it with 银行 so it appears there.
        await(cb -> CommentaryDataManager.getInstance().publishCommentary(
                String.format(format, "https://www.article-share.example/page/article?articleId=a1"),
                "[{\"type\":\"topic\",\"id\":\"银行\"}]", "0", "1", "[]", false, cb));
        // Only one commentary is published here, so row 0 is it.
        return openFromTopic(0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void readsCommentsPraisesSharesAndReportsACommentary() throws Exception {
        LocalServer.Account writer = login("13900139000", "老王");
        // Two commentaries are published under 银行 by the writer before the reader signs in, so the
        // reader acts on someone else's post.
        for (String content : new String[]{"银行股估值修复 看多", "券商板块弹性大"}) {
            await(cb -> CommentaryDataManager.getInstance().publishCommentary(content, "[{\"type\":\"topic\",\"id\":\"银行\"}]",
                    "0", "1", "[]", false, cb));
        }
        LocalServer.Account reader = login("13800138000", "小明");
        // Row 1 opens the first one published, so the topic list puts the newer commentary above
        // it.
        CommentaryDetailActivity detail = openFromTopic(1);
        ArticleRoutes.CommentaryPost post = server.article.getCommentaryPosts().get(0);
        assertTrue(StartSupport.visibleTexts(detail).contains("银行股估值修复 看多"));
        View bar = detail.findViewById(R.id.comment_area);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The comment bar must sit in the lower half of the window and share its top with the
        // share area, i.e. they form one bottom bar.
        assertTrue(at[1] > bar.getRootView().getHeight() / 2 && bar.getTop() == detail.findViewById(R.id.share_area).getTop());

        detail.findViewById(R.id.comment_area).performClick();
        CommentPublishActivity publish = open(nextStarted());
        ((EditText) publish.findViewById(R.id.commentary_input)).setText("同意");
        publish.findViewById(R.id.right_text).performClick();
        // settle lets the publish request and its reply finish before the server's stored comment
        // is read.
        settle();
        assertEquals("同意", post.comments.get(0).content);

        detail.findViewById(R.id.praise_area).performClick();
        settle();
        assertTrue(post.praisedBy.contains(reader.uid));
        detail.findViewById(R.id.add_concern).performClick();
        settle();
        assertTrue(server.follows(reader.uid).contains(writer.uid));
        detail.findViewById(R.id.share_area).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // The top-right button opens a menu dialog; its first item opens a second list dialog
        // whose first item sends the report, giving one report on the post.
        detail.findViewById(R.id.right).performClick();
        findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        settle();
        assertEquals(1, post.reports.size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTopicsRowOpensItsCommentaryAfterAnotherTopicWasOpened() throws Exception {
        login("13900139000", "老王");
        await(cb -> CommentaryDataManager.getInstance().publishCommentary("银行股估值修复 看多",
                "[{\"type\":\"topic\",\"id\":\"银行\"}]", "0", "1", "[]", false, cb));
        CommentaryTopicActivity bank = open(new Intent(RuntimeEnvironment.getApplication(), CommentaryTopicActivity.class)
                .putExtra("topic_name", "银行"));
        // A second topic page opens on top, and the first page's row must still open its own
        // commentary, not one from the later page.
        open(new Intent(RuntimeEnvironment.getApplication(), CommentaryTopicActivity.class).putExtra("topic_name", "券商"));
        ListView list = findView(bank.getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        CommentaryDetailActivity detail = open(nextStarted());
        assertTrue(StartSupport.visibleTexts(detail).contains("银行股估值修复 看多"));
    }

    @Test
    public void theAuthorDeletesACommentaryAndItsArticleCardOpens() throws Exception {
        // The article link sits at the end of the content here, and at its start in the last test.
        CommentaryDetailActivity detail = openCommentaryOfArticleLink("推荐 %s");
        List<String> shown = StartSupport.visibleTexts(detail);
        assertTrue(shown.toString(), shown.containsAll(List.of("银行股估值修复", "低估值的银行股")));
        ArrayList<View> card = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(card, "低估值的银行股", View.FIND_VIEWS_WITH_TEXT);
        ((View) card.get(0).getParent()).performClick();
        assertEquals("a1", nextStarted().getStringExtra("article_id"));

        detail.findViewById(R.id.right).performClick();
        // For the post's own author the menu's first item deletes it; the detail page then
        // finishes itself.
        findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        settle();
        assertTrue(server.article.getCommentaryPosts().isEmpty());
        assertTrue(detail.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCommentaryPublishedFromATopicJoinsItsListFromTheFirstRow() throws Exception {
        login("13900139000", "老王", "2");
        await(cb -> CommentaryDataManager.getInstance().publishCommentary("银行股估值修复 看多",
                "[{\"type\":\"topic\",\"id\":\"银行\"}]", "0", "1", "[]", false, cb));
        CommentaryTopicActivity topic = open(new Intent(RuntimeEnvironment.getApplication(), CommentaryTopicActivity.class)
                .putExtra("topic_name", "银行"));
        topic.findViewById(R.id.publish_opinion).performClick();
        Intent asked = nextStarted();
        CommentaryPublishActivity publish = open(asked);
        ((EditText) publish.findViewById(R.id.commentary_input)).append("券商板块弹性大");
        publish.findViewById(R.id.right_text).performClick();
        settle();
        assertTrue(publish.isFinishing());
        // Hands RESULT_OK back to the topic page as the publish activity would on finishing, which
        // makes the topic reload its list.
        shadowOf(topic).receiveResult(asked, Activity.RESULT_OK, null);
        settle();
        List<String> shown = StartSupport.visibleTexts(topic);
        // The new commentary is matched against the joined list text, while the older one must be
        // a whole visible string.
        assertTrue(shown.toString(), shown.contains("银行股估值修复 看多") && shown.toString().contains("券商板块弹性大"));
    }

    @Test
    public void aTopicWhoseOnlyCommentaryWasDeletedDropsItOnRefresh() throws Exception {
        login("13900139000", "老王");
        await(cb -> CommentaryDataManager.getInstance().publishCommentary("银行股估值修复 看多",
                "[{\"type\":\"topic\",\"id\":\"银行\"}]", "0", "1", "[]", false, cb));
        CommentaryTopicActivity topic = open(new Intent(RuntimeEnvironment.getApplication(), CommentaryTopicActivity.class)
                .putExtra("topic_name", "银行"));
        ListView list = findView(topic.getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        CommentaryDetailActivity detail = open(nextStarted());
        detail.findViewById(R.id.right).performClick();
        findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        settle();
        assertTrue(server.article.getCommentaryPosts().isEmpty());

        // setRefreshing starts a pull refresh, so the topic reloads from the server, which no
        // longer has the deleted post.
        findView(topic.getWindow().getDecorView(), PullToRefreshListView.class).setRefreshing();
        settle();
        assertFalse(StartSupport.visibleTexts(topic).contains("银行股估值修复 看多"));
    }

    @Test
    public void aFailedLoadOfMoreCommentsEndsItsSpinnerAndAsksForTheSamePageAgain() throws Exception {
        login("13900139000", "老王");
        await(cb -> CommentaryDataManager.getInstance().publishCommentary("银行股估值修复 看多",
                "[{\"type\":\"topic\",\"id\":\"银行\"}]", "0", "1", "[]", false, cb));
        // One comment is published so that the detail page has a comment list to page through.
        Comment comment = new Comment();
        comment.setParentId(server.article.getCommentaryPosts().get(0).id);
        comment.setContent("同意");
        await(cb -> CommentaryDataManager.getInstance().publishComment(comment, cb));
        CommentaryDetailActivity detail = openFromTopic(0);
        PullToRefreshStickyListView list = findView(detail.getWindow().getDecorView(), PullToRefreshStickyListView.class);
        // The list only loads more from its end; refreshing from the top is not offered.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first page's spinner ends
        assertFalse(list.isRefreshing());

        // the next page is asked for while the server cannot be reached, then again once it can
        server.stop();
        // With the server stopped, this asks for the next page; the loop keeps idling the main
        // looper until the failure ends the spinner.
        list.setRefreshing(false, PullToRefreshBase.Mode.PULL_FROM_END);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !list.isRefreshing();
        });
        // The number of comment requests so far marks where the retry's request begins in the
        // request log.
        long asked = server.getRequests().stream().filter(r -> r.path.endsWith("commentary/comments.json")).count();
        server.start();
        list.setRefreshing(false, PullToRefreshBase.Mode.PULL_FROM_END);
        waitFor(() -> server.getRequests().stream().filter(r -> r.path.endsWith("commentary/comments.json")).count() > asked);
        // The retry still asks for page 2, so the failed attempt did not advance the page counter.
        assertEquals("2", server.getRequests().stream().filter(r -> r.path.endsWith("commentary/comments.json"))
                .skip(asked).findFirst().get().query.get("page"));
    }

    @Test
    public void aCommentaryOpeningWithAnArticleLinkShowsItsCard() throws Exception {
        CommentaryDetailActivity detail = openCommentaryOfArticleLink("%s 推荐");
        List<String> shown = StartSupport.visibleTexts(detail);
        assertTrue(shown.toString(), shown.contains("低估值的银行股"));
    }
}
