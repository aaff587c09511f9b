/*
 * Drives ArticleDetailActivity with Robolectric against the local server's article routes. Each
 * test seeds accounts and articles, signs a user in with login, and opens the page from the intent
 * PageRouter.buildIntent builds. It then clicks views and calls settle before checking either the
 * server's records or what the page shows. The records cover collectors, praisers, reports,
 * comments, follows and stock groups. The author account is created in @Before, so any test can
 * compare with its uid, and several tests sign in a second user and reopen the page to see another
 * user's comment. Rows are read from the RecyclerView findView returns, and dialogs are taken as
 * the latest one ShadowDialog recorded.
 */
package com.jalrevo.moerfinance.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.coupon.CouponDialog;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.couponcard.data.CouponCardManager;
import com.jalrevo.moerfinance.framework.view.RewardDialog;
import com.jalrevo.moerfinance.notification.Requests;
import com.jalrevo.moerfinance.pay.PayActivity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.router.PageRouter;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.socialshare.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ArticleRoutes;
import server.LocalServer;

/**
 * The native article page, opened with the intent its in-app caller (PageRouter) builds: its rows, collecting and
 * praising, sharing and reporting, the author's comment switch, comments and replies, and buying a paid article.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest extends ArticleTestBase {

    /**
     * Created anew before each test; tests compare its uid with the server's records and its
     * nickname with the author card.
     */
    private LocalServer.Account author;

    /**
     * Seeds two articles by the same author, a1 with two paragraphs and a2 with one, so a test can
     * check that each id opens its own body.
     */
    @Before
    public void seedArticles() {
        author = server.addAccount("13900139000", "abc123", "老王");
        server.article.addArticle("a1", author.uid, "老王", "银行股估值修复", "低估值的银行股", "<p>第一段</p><p>第二段</p>");
        server.article.addArticle("a2", author.uid, "老王", "券商板块回顾", "本周券商走势", "<p>券商正文</p>");
    }

    /**
     * Builds the intent through PageRouter, as in-app links do, so the page gets exactly the
     * extras that caller sets.
     */
    private ArticleDetailActivity openArticle(String id) throws Exception {
        return open(PageRouter.buildIntent(RuntimeEnvironment.getApplication(), id));
    }

    /**
     * Row texts as rowTexts reads them from the page's RecyclerView; tests that need rows further
     * down scroll first and use texts instead.
     */
    private static List<String> rows(ArticleDetailActivity page) {
        return rowTexts(findView(page.getWindow().getDecorView(), RecyclerView.class));
    }

    @Test
    public void showsEachArticleItsLinkNames() throws Exception {
        login("13800138000", "小明");
        List<String> first = rows(openArticle("a1"));
        assertTrue(first.toString(), first.containsAll(List.of("银行股估值修复", "第一段", "第二段")));
        List<String> second = rows(openArticle("a2"));
        assertTrue(second.toString(), second.containsAll(List.of("券商板块回顾", "券商正文")));

        // An empty id gives no intent at all, and an intent built by hand with an empty article_id
        // makes the page finish at once.
        assertNull(PageRouter.buildIntent(RuntimeEnvironment.getApplication(), ""));
        Intent noId = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("article_id", "");
        assertTrue(open(noId).isFinishing());
    }

    @Test
    public void collectsAndPraisesTheArticle() throws Exception {
        LocalServer.Account reader = login("13800138000", "小明");
        ArticleDetailActivity page = openArticle("a1");
        // collect_area toggles: the first click adds the reader to collectedBy, and the third
        // click removes them, leaving the set empty since nobody else collected.
        page.findViewById(R.id.collect_area).performClick();
        settle();
        assertTrue(server.article.getArticle("a1").collectedBy.contains(reader.uid));
        page.findViewById(R.id.praise_area).performClick();
        settle();
        assertTrue(server.article.getArticle("a1").praisedBy.contains(reader.uid));
        page.findViewById(R.id.collect_area).performClick();
        settle();
        assertTrue(server.article.getArticle("a1").collectedBy.isEmpty());
    }

    /** Whether the dialog's choices stand on a panel of their own (an opaque background), not over the page. */
    private static boolean onAPanel(Dialog dialog) {
        // Takes the first child of the dialog's content frame; onAPanel holds only when its
        // background is a ColorDrawable with alpha 255, so a translucent color or any other
        // drawable fails.
        android.graphics.drawable.Drawable panel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        return panel instanceof android.graphics.drawable.ColorDrawable && ((android.graphics.drawable.ColorDrawable) panel).getAlpha() == 255;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void sharesAndReportsTheArticle() throws Exception {
        LocalServer.Account reader = login("13800138000", "小明");
        ArticleDetailActivity page = openArticle("a2");
        // R.id.right opens the share dialog; its report action opens a second dialog whose
        // ListView lists the reasons.
        page.findViewById(R.id.right).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        assertTrue(onAPanel(share));
        share.findViewById(R.id.social_extra_action_report).performClick();
        assertTrue(onAPanel(ShadowDialog.getLatestDialog()));
        ListView reasons = findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Picks reason position 1; the server must then hold exactly one report, and its text must
        // begin with the reader's uid and a colon.
        reasons.performItemClick(null, 1, 1);
        settle();
        assertTrue(server.article.getArticle("a2").reports.size() == 1);
        assertTrue(server.article.getArticle("a2").reports.get(0).startsWith(reader.uid + ":"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTopBarIsOneRowWhoseOptionButtonOpensTheAuthorsChoices() throws Exception {
        // Signs in with a third argument, "2", as each test does where the signed-in user is the
        // author of the article it opens.
        LocalServer.Account me = login("13700137000", "作者", "2");
        server.article.addArticle("a3", me.uid, "作者", "我的文章", "摘要", "<p>正文</p>");
        ArticleDetailActivity page = openArticle("a3");
        int[] at = new int[2];
        // x holds the left edge of the previous piece and starts at -1, so the first piece passes
        // the ordering check.
        int x = -1;
        for (int id : new int[]{R.id.left, R.id.title, R.id.right_extra_action, R.id.right}) {
            View piece = page.findViewById(id);
            piece.getLocationOnScreen(at);
            // Each piece must be shown, have height, lie right of the previous one and end by y
            // 100. A piece at y 25 that is 56 high ends at 81 and passes; one wrapped below the
            // bar fails.
            assertTrue(id + " at " + at[0] + "," + at[1], piece.isShown() && piece.getHeight() > 0 && at[0] > x && at[1] + piece.getHeight() <= 100);
            x = at[0];
        }
        page.findViewById(R.id.right_extra_action).performClick();
        List<String> choices = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(choices.toString(), choices.containsAll(List.of("编辑文章", "更新文章")));
    }

    @Test
    public void authorClosesAndOpensComments() throws Exception {
        LocalServer.Account me = login("13700137000", "作者", "2");
        server.article.addArticle("a3", me.uid, "作者", "我的文章", "摘要", "<p>正文</p>");
        ArticleDetailActivity page = openArticle("a3");
        page.findViewById(R.id.right).performClick();
        // The close and open actions each lead to a ListView whose item 0 is picked; the server's
        // commentClosed goes from "1" back to "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.social_extra_action_close_comment).performClick();
        findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        settle();
        assertTrue("1".equals(server.article.getArticle("a3").commentClosed));
        page.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.social_extra_action_open_comment).performClick();
        findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        settle();
        assertTrue("0".equals(server.article.getArticle("a3").commentClosed));
    }

    @Test
    public void commentsOnTheArticle() throws Exception {
        LocalServer.Account reader = login("13800138000", "小明");
        ArticleDetailActivity page = openArticle("a1");
        // The first text is only spaces; after three sends the server holds two comments, so the
        // blank one is not stored.
        for (String text : new String[]{"  ", "说得好", "同意"}) {
            page.findViewById(R.id.write_your_comment).performClick();
            Dialog footer = ShadowDialog.getLatestDialog();
            ((EditText) footer.findViewById(R.id.inputarea)).setText(text);
            footer.findViewById(R.id.send).performClick();
            settle();
        }
        assertEquals(2, server.article.getArticleComments().size());
        assertEquals(reader.uid, server.article.getArticleComments().get(0).userId);
        assertTrue(rows(page).contains("同意"));
        // The count in comment_area can change after the rows do, so the test waits for it to read
        // "2" before checking the count row.
        waitFor(() -> "2".equals(((TextView) page.findViewById(R.id.comment_area)).getText().toString()));
        assertTrue(rows(page).contains("Article comment count 2"));
    }

    /**
     * Same steps as one pass of the loop in commentsOnTheArticle: open the footer dialog, type,
     * send and settle.
     */
    private void comment(ArticleDetailActivity page, String text) throws Exception {
        page.findViewById(R.id.write_your_comment).performClick();
        Dialog footer = ShadowDialog.getLatestDialog();
        ((EditText) footer.findViewById(R.id.inputarea)).setText(text);
        footer.findViewById(R.id.send).performClick();
        settle();
    }

    /** Taps the comment of the text on the page and picks the menu item at the position. */
    private void onComment(ArticleDetailActivity page, String text, int item) throws Exception {
        RecyclerView list = findView(page.getWindow().getDecorView(), RecyclerView.class);
        // Comments follow the article body, so scrolling to the last position binds their rows
        // before findViewsWithText searches the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the given text, so comment texts in one test
        // must not contain one another.
        found.get(0).performClick();
        // Picks the menu item at the given position in the ListView of the dialog the click
        // opened.
        findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, item, item);
        settle();
    }

    @Test
    public void praisesReportsAndDeletesComments() throws Exception {
        // Another user comments first; the reader then praises that comment with menu item 1 and
        // reports it with item 2 and reason 0.
        login("13600136000", "小李");
        comment(openArticle("a1"), "小李的评论");
        LocalServer.Account reader = login("13800138000", "小明");
        ArticleDetailActivity page = openArticle("a1");
        onComment(page, "小李的评论", 1);
        assertTrue(server.article.getArticleComments().get(0).praisedBy.contains(reader.uid));
        onComment(page, "小李的评论", 2);
        findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        settle();
        assertTrue(server.article.getArticleComments().get(0).reports.size() == 1);

        comment(page, "我的评论");
        // Reloads the list after the reader's own comment is sent and before that comment is
        // tapped.
        page.refreshContentList();
        settle();
        // On the reader's own comment, item 2 deletes it, so only the other user's comment remains
        // on the server.
        onComment(page, "我的评论", 2);
        settle();
        assertTrue(server.article.getArticleComments().size() == 1);
        assertEquals("小李的评论", server.article.getArticleComments().get(0).content);
    }

    /**
     * A comment the article's author took off meanwhile is not deleted again: the server refuses, the page stays open,
     * and the refusal ends where it is answered (it is not taken for a broken chat connection, which starts chat anew).
     */
    @Test
    public void deletingACommentTakenOffMeanwhileLeavesThePageOpen() throws Exception {
        login("13800138000", "小明");
        ArticleDetailActivity page = openArticle("a1");
        comment(page, "我的评论");
        page.refreshContentList();
        settle();
        // The author account gets a token before the direct request below, which deletes the
        // comment behind the page's back while the page still shows it.
        author.token = "tok-" + author.uid;
        Requests.post(server, author, LocalServer.APP_API + "articleComment/delete.json", "commentId=" + server.article.getArticleComments().get(0).id);
        assertTrue(server.article.getArticleComments().isEmpty());
        // Counts chat/init requests before the tap, so the equality below shows the refused delete
        // started no new chat login.
        long chats = requests("chat/init");

        onComment(page, "我的评论", 2);
        // Two delete requests in all: the author's direct one and the page's refused one.
        assertEquals(2, requests("articleComment/delete.json"));
        assertEquals(chats, requests("chat/init"));
        assertFalse(page.isFinishing());
    }

    /** How many requests the server got on the path that ends with the name. */
    private long requests(String name) {
        // Counts by path suffix over every recorded request, so any path ending in the name
        // counts.
        return server.getRequests().stream().filter(r -> r.path.endsWith(name)).count();
    }

    /** The visibility of the author tag on the row of the comment of the text. */
    private static int authorTagOf(View list, String text) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Walks up from the matched text view until an ancestor contains author_tag, which is
        // taken as that comment's row; some ancestor must hold one.
        while (row.findViewById(R.id.author_tag) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.author_tag).getVisibility();
    }

    @Test
    public void tagsTheCommentsOfTheArticlesAuthor() throws Exception {
        login("13600136000", "小李");
        comment(openArticle("a1"), "小李的评论");
        // Signs in as the seeded author, so the second comment is the author's own and only its
        // tag should be visible.
        login("13900139000", "老王");
        comment(openArticle("a1"), "作者的回复");
        ArticleDetailActivity page = openArticle("a1");
        RecyclerView list = findView(page.getWindow().getDecorView(), RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        assertEquals(View.VISIBLE, authorTagOf(list, "作者的回复"));
        assertEquals(View.GONE, authorTagOf(list, "小李的评论"));
    }

    @Test
    public void repliesToAnotherUsersComment() throws Exception {
        LocalServer.Account other = login("13600136000", "小李");
        comment(openArticle("a1"), "小李的评论");
        login("13800138000", "小明");
        ArticleDetailActivity page = openArticle("a1");
        // Menu item 0 on another user's comment opens a reply footer. The reply becomes the
        // server's second comment, with parentId set to the first comment's id and replyUserId set
        // to the other user. The page shows it as that user's name, a colon and the text.
        onComment(page, "小李的评论", 0);
        Dialog footer = ShadowDialog.getLatestDialog();
        ((EditText) footer.findViewById(R.id.inputarea)).setText("看经销商调研");
        footer.findViewById(R.id.send).performClick();
        settle();
        ArticleRoutes.ArticleCommentRecord reply = server.article.getArticleComments().get(1);
        assertEquals(server.article.getArticleComments().get(0).id, reply.parentId);
        assertEquals(other.uid, reply.replyUserId);
        assertTrue(rows(page).toString(), rows(page).contains("小李:看经销商调研"));
    }

    @Test
    public void offersTheAuthorsCoupons() throws Exception {
        LocalServer.Account writer = login("13700137000", "作者", "2");
        server.article.addArticle("a3", writer.uid, "作者", "我的文章", "摘要", "<p>正文</p>");
        CouponCardManager cards = CouponCardManager.getInstance();
        // The author creates two coupons before the reader signs in; await takes the callback each
        // request reports to.
        await(cb -> cards.requestCreateCoupons("1", "1", "3", "20", "100", 7, cb));
        await(cb -> cards.requestCreateCoupons("1", "1", "3", "10", "50", 7, cb));
        login("13800138000", "小明");
        ArticleDetailActivity page = openArticle("a3");
        RecyclerView list = findView(page.getWindow().getDecorView(), RecyclerView.class);
        // Scrolls to the position ArticleManager gives for step 8, binding the coupon row the next
        // assertion reads.
        list.scrollToPosition(ArticleManager.getInstance().indexOfStep(8));
        settle();
        assertTrue(texts(list).containsAll(List.of("满100减20", "满50减10")));
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, "满100减20", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent().getParent()).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CouponDialog);
        assertEquals(2, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void followsTheAuthorAndOffersATip() throws Exception {
        server.article.getArticle("a1").stocks.add(new String[]{"600036", "招商银行"});
        LocalServer.Account reader = login("13800138000", "小明");
        ArticleDetailActivity page = openArticle("a1");
        // add_concern_image toggles: the first click puts the author in the reader's follows, and
        // the second takes the author out again.
        page.findViewById(R.id.add_concern_image).performClick();
        settle();
        assertTrue(server.follows(reader.uid).contains(author.uid));
        page.findViewById(R.id.add_concern_image).performClick();
        settle();
        assertFalse(server.follows(reader.uid).contains(author.uid));

        RecyclerView list = findView(page.getWindow().getDecorView(), RecyclerView.class);
        list.scrollToPosition(ArticleManager.getInstance().indexOfStep(6));
        settle();
        View tip = list.findViewById(R.id.reward_area);
        // The tip area must be visible, have height and show the reward string, and the praise
        // area beside it must have height too.
        assertTrue(tip.isShown() && tip.getHeight() > 0 && texts(tip).contains(page.getString(R.string.reward)));
        assertTrue(list.findViewById(R.id.praise_area).getHeight() > 0);
        tip.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().anyMatch(t -> t.contains("输入金额")));

        list.scrollToPosition(ArticleManager.getInstance().indexOfStep(7));
        settle();
        // Reads the row bound at step 7's position, the author card, whose follow icon follows
        // again and whose user_detail_layout starts a page with theId set to the author's uid.
        View card = list.findViewHolderForAdapterPosition(ArticleManager.getInstance().indexOfStep(7)).itemView;
        assertEquals(author.nickname, ((TextView) card.findViewById(R.id.user_name)).getText().toString());
        View portrait = card.findViewById(R.id.portrait);
        assertTrue(portrait.isShown() && portrait.getWidth() > 0 && portrait.getHeight() > 0);
        card.findViewById(R.id.attention_icon).performClick();
        settle();
        assertTrue(server.follows(reader.uid).contains(author.uid));
        View link = page.findViewById(R.id.user_detail_layout);
        assertTrue(link.isShown());
        link.performClick();
        assertEquals(author.uid, nextStarted().getStringExtra("theId"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFollowThatFailsLeavesTheAuthorToFollowNextTime() throws Exception {
        LocalServer.Account reader = login("13800138000", "小明");
        ArticleDetailActivity page = openArticle("a1");
        server.stop(); // the network is gone: the follow fails
        page.findViewById(R.id.add_concern_image).performClick();
        settle();
        // After the server is back, a single click must follow, so the failed attempt did not
        // leave the button showing the followed state.
        server.start();
        page.findViewById(R.id.add_concern_image).performClick();
        settle();
        assertTrue(server.follows(reader.uid).contains(author.uid));
    }

    @Test
    public void asksTheAssistantAboutAPaidArticle() throws Exception {
        // sell marks a2 as paid at 9.90, so the reader sees no body, and right_extra_action starts
        // a one-to-one chat with a fixed groupId.
        server.article.sell("a2", "9.90");
        login("13800138000", "小明");
        ArticleDetailActivity page = openArticle("a2");
        assertFalse(rows(page).contains("券商正文"));
        page.findViewById(R.id.right_extra_action).performClick();
        Intent chat = nextStarted();
        assertEquals("com.jalrevo.moerfinance.group.OneToOneChatActivity", chat.getComponent().getClassName());
        assertEquals("100115326", chat.getStringExtra("groupId"));
    }

    @Test
    public void showsTheAuthorsServiceYieldWithAPaidArticle() throws Exception {
        // sell returns the article record; a line added to its yieldInfo must appear as a row of
        // the page.
        server.article.sell("a2", "9.90").yieldInfo.add("近一年服务收益 +35.2%");
        login("13800138000", "小明");
        List<String> shown = rows(openArticle("a2"));
        assertTrue(shown.toString(), shown.contains("近一年服务收益 +35.2%"));
    }

    @Test
    public void jumpsBackThroughTheOpenPages() throws Exception {
        login("13800138000", "小明");
        ArticleDetailActivity first = openArticle("a1");
        ArticleDetailActivity second = openArticle("a2");
        // A long click on left must be handled, returning true, and opens a dialog listing the
        // open pages.
        assertTrue(second.findViewById(R.id.left).performLongClick());
        ArrayList<View> entries = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(entries, "银行股估值修复", View.FIND_VIEWS_WITH_TEXT);
        // Clicks the last view containing the first article's title; the second page finishes and
        // the first stays open.
        entries.get(entries.size() - 1).performClick();
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
    }

    @Test
    public void buysAPaidArticleAtThePayPage() throws Exception {
        server.article.sell("a2", "9.90");
        // A balance of 20.00 covers the 9.90 price, so paying at PayActivity can finish the
        // checkout.
        server.login.setBalance(login("13800138000", "小明").uid, "20.00");
        ArticleDetailActivity page = openArticle("a2");
        assertEquals(View.GONE, page.findViewById(R.id.write_your_comment).getVisibility());
        List<String> locked = rows(page);
        // A locked article hides the comment input, shows the try-read tip and shows no row
        // containing the text null.
        assertTrue(locked.toString(), locked.contains(page.getString(R.string.try_read_tip)) && locked.stream().noneMatch(t -> t.contains("null")));
        page.findViewById(R.id.buy_now).performClick();
        settle();
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayActivity checkout = open(pay);
        List<String> shown = StartSupport.visibleTexts(checkout);
        assertTrue(shown.toString(), shown.contains("券商板块回顾") && shown.stream().anyMatch(t -> t.contains("9.90")));
        checkout.findViewById(R.id.buy_now).performClick();
        // PayActivity finishing marks the purchase done; reopening a2 must then show its body.
        waitFor(checkout::isFinishing);
        assertTrue(rows(openArticle("a2")).contains("券商正文"));
    }

    @Test
    public void watchesAnEmbeddedVideoFullScreen() throws Exception {
        server.article.addArticle("v1", author.uid, "老王", "视频解读", "摘要",
                "<p>先看视频</p><p><iframe src=\"http://video.example/play?id=7\"></iframe></p>");
        login("13800138000", "小明");
        ArticleDetailActivity page = openArticle("v1");
        RecyclerView list = findView(page.getWindow().getDecorView(), RecyclerView.class);
        // Scrolls one position past step 5, where the video row sits in this article.
        list.scrollToPosition(ArticleManager.getInstance().indexOfStep(5) + 1);
        settle();
        // A tutorial's own video stops the article's while it shows (its WebView leaves the page), and gives it back.
        ViewGroup inArticle = list.findViewById(R.id.web_view_container);
        ArticleStatistics.getInstance().stop();
        assertEquals(0, inArticle.getChildCount());
        ArticleStatistics.getInstance().start();
        assertTrue(inArticle.getChildAt(0) instanceof WebView);
        list.findViewById(R.id.fullscreen_enter).performClick();
        Intent full = nextStarted();
        assertEquals(FullScreenVideoActivity.class.getName(), full.getComponent().getClassName());
        ViewGroup screen = open(full).findViewById(R.id.web_view_container);
        assertTrue(screen.getChildAt(0) instanceof WebView);
        // The full-screen page loads the iframe's src URL into its own WebView.
        assertEquals("http://video.example/play?id=7", shadowOf((WebView) screen.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void aVideoScrolledAwayStaysClosedWhenThePageComesBack() throws Exception {
        // The video comes first and 30 paragraphs follow, so scrolling to the end takes the video
        // row out of the window.
        StringBuilder content = new StringBuilder("<p><iframe src=\"http://video.example/play?id=7\"></iframe></p>");
        for (int i = 1; i <= 30; i++) {
            content.append("<p>第").append(i).append("段</p>");
        }
        server.article.addArticle("v2", author.uid, "老王", "视频解读", "摘要", content.toString());
        login("13800138000", "小明");
        ActivityController<ArticleDetailActivity> controller = Robolectric.buildActivity(ArticleDetailActivity.class,
                PageRouter.buildIntent(RuntimeEnvironment.getApplication(), "v2")).setup();
        settle();
        RecyclerView list = findView(controller.get().getWindow().getDecorView(), RecyclerView.class);
        list.scrollToPosition(ArticleManager.getInstance().indexOfStep(5));
        settle();
        ViewGroup video = list.findViewById(R.id.web_view_container);
        assertTrue(video.getChildAt(0) instanceof WebView);
        // the video row leaves the window (its WebView is destroyed); the reader leaves the page and comes back
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        assertFalse(video.isAttachedToWindow());
        // A full pause, stop, restart, start and resume cycle; the detached container must still
        // be empty after it, so coming back does not put a WebView into it.
        controller.pause().stop().restart().start().resume();
        assertEquals(0, video.getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showsTheArticlesStocksWithTheirHoldings() throws Exception {
        server.stock.addStockQuote("600519", "贵州茅台", "1550.00", "0.00", "0.00");
        server.stock.addStockQuote("000858", "五粮液", "135.20", "0.00", "0.00");
        server.stock.addStockGroup("g1", "我的自选");
        LocalServer.Account writer = login("13700137000", "作者", "2");
        server.article.addArticle("s1", writer.uid, "作者", "白酒龙头", "摘要", "<p>正文</p>");
        // the author buys one stock and names the other, as the stock update page sends them (ArticleOperationActivity)
        ArrayList<Map<String, Object>> operates = new ArrayList<>();
        // Both rows use stock_status 3; one uses stock_operate 1 and the other -2, matching the
        // buy and the mention the comment above describes.
        operates.add(new HashMap<>(Map.of("stock_code", "600519", "stock_name", "贵州茅台", "stock_status", 3, "stock_operate", 1)));
        operates.add(new HashMap<>(Map.of("stock_code", "000858", "stock_name", "五粮液", "stock_status", 3, "stock_operate", -2)));
        await(cb -> ArticleManager.getInstance().updateArticle("s1", "", operates, cb));
        // Changes the quote after the update, so the page shows the new price and change, while
        // 1550.00 from before is still expected.
        server.stock.addStockQuote("600519", "贵州茅台", "1688.00", "138.00", "8.90");

        login("13800138000", "小明");
        ArticleDetailActivity page = openArticle("s1");
        RecyclerView list = findView(page.getWindow().getDecorView(), RecyclerView.class);
        list.scrollToPosition(ArticleManager.getInstance().indexOfStep(3));
        settle();
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("贵州茅台(600519)", page.getString(R.string.article_associated_stock_price, "1688.00"),
                "+8.90%", page.getString(R.string.article_stock_operate_status_buy), "1550.00",
                "五粮液(000858)", page.getString(R.string.article_associated_stock_price, "135.20"), page.getString(R.string.article_stock_look_on))));

        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, "五粮液(000858)", View.FIND_VIEWS_WITH_TEXT);
        // The text's parent is the info area that opens StockDetailActivity with that code; its
        // parent in turn holds the add-to-group button.
        View info = (View) found.get(0).getParent();
        info.performClick();
        Intent stock = nextStarted();
        assertEquals(StockDetailActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("000858", stock.getStringExtra("stock_code"));
        ((View) info.getParent()).findViewById(R.id.article_associated_stock_add_preference).performClick(); // one group: kept there
        waitFor(() -> server.stock.getStockGroupCodes("g1").contains("000858"));
    }
}
