/*
 * Drives the course page against the local server from PeopleTestBase. setUp adds an author
 * account and three courses he owns: k1 under period p1 at 9.90 with two lessons, k2 under p2 at
 * 0, and k3 under p3 at 19.90. The page is opened by period id, while the server keeps praises,
 * collects and comments under the course id. Each test opens the page through open, which waits
 * for a text, taps views by id, then waits for the server's records or checks texts, positions and
 * sizes on a fixed screen. Commenting tests log in and mark the phone bound first.
 */
package com.jalrevo.moerfinance.college.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.login.api.LoginStateManager;
import com.jalrevo.moerfinance.notification.Requests;
import com.jalrevo.moerfinance.pay.PayActivity;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import server.LocalServer;

/**
 * The course page opened as CourseItemView opens it (PERIOD_ID): the course from the server with its price; its
 * bottom bar's praise and collect, its comment footer and its author card's follow, each landing on the server; its
 * purchase view opens the payment of the course (the pay stand-in answers unpaid: the balance stays short). A reply
 * to another user's comment that cannot be sent leaves that comment's text as it was. A course that cannot be fetched
 * (no network) says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest extends PeopleTestBase {

    /**
     * The author account; replyToBobsComment posts a comment with it.
     */
    private LocalServer.Account bob;

    @Before
    public void setUp() {
        bob = server.addAccount("13900000002", "pw", "Bob");
        // Arguments: course id, period id, a flag, title, price and the author's uid.
        server.people.addCourse("k1", "p1", "2", "均线入门课", "9.90", bob.uid);
        server.people.addCourseLesson("k1", "第一讲", true);
        // The lesson's extra text is checked on the catalog in the first test.
        server.people.addCourseLesson("k1", "第二讲", false, "均线的画法");
        server.people.addCourse("k2", "p2", "1", "K线免费课", "0", bob.uid);
        server.people.addCourseLesson("k2", "免费第一讲", true);
        server.people.addCourse("k3", "p3", "2", "量价进阶课", "19.90", bob.uid);
        server.people.addCourseLesson("k3", "量价第一讲", true);
    }

    /**
     * Returns once the given text is on show, so callers can wait on the title, a price or the
     * author's name.
     */
    private CourseDetailActivity open(String periodId, String shown) throws Exception {
        CourseDetailActivity page = start(intent(CourseDetailActivity.class).putExtra("PERIOD_ID", periodId));
        waitFor(() -> texts(page).contains(shown));
        return page;
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void readsAPaidAndAFreeCourse() throws Exception {
        CourseDetailActivity paid = open("p1", "均线入门课");
        assertTrue(texts(paid), texts(paid).contains("9.90"));
        assertTrue(texts(paid), texts(paid).contains("Bob"));
        assertTrue(StartSupport.shownText(paid.findViewById(R.id.user_card), "Bob") != null); // the card that opens Bob's page holds his name
        // The catalog header and lessons come in later than the title, so they are waited for.
        waitFor(() -> texts(paid).contains("Tutorial article catalog") && texts(paid).contains("第二讲") && texts(paid).contains("均线的画法"));
        open("p2", "K线免费课");
    }

    @Test
    public void aCourseThatCannotBeFetchedSaysSo() throws Exception {
        server.stop(); // the network is gone
        // Cleared, so that a toast from before the page opened cannot satisfy the wait.
        ShadowToast.reset();
        start(intent(CourseDetailActivity.class).putExtra("PERIOD_ID", "p1"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast must match the app's own network error message.
        assertEquals(ErrorCodes.getErrorMessage(ErrorCodes.NETWORK_ERROR, null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aScrollStaysAndATabTapScrollsToItsSection() throws Exception {
        CourseDetailActivity page = open("p1", "均线入门课");
        View back = page.findViewById(R.id.back);
        // Back must be under 150 px tall, and back and share must both sit at the top.
        assertTrue(back.getHeight() < 150 && back.getTop() == 0 && page.findViewById(R.id.share).getTop() == 0);
        // the video player draws no second back over the video
        assertEquals(StartSupport.visibleTexts(page).toString(), 1, Collections.frequency(StartSupport.visibleTexts(page), "Back"));
        // The player's own back control stays hidden.
        assertTrue(!page.findViewById(R.id.moer_back).isShown());
        // the bottom bar (praise, collect, comment, share) lies on the screen, under the list
        int[] bar = new int[2];
        page.findViewById(R.id.praise_area).getLocationOnScreen(bar);
        // The bar's bottom must lie within the display height.
        assertTrue(bar[1] + "", page.findViewById(R.id.praise_area).getHeight() > 0 && bar[1] + page.findViewById(R.id.praise_area).getHeight() <= page.getResources().getDisplayMetrics().heightPixels);
        // The list sits inside the main_list view and is found by type.
        RecyclerView list = find(page.findViewById(R.id.main_list), RecyclerView.class);
        list.scrollBy(0, 700);
        // The offset is read only after the layout pass, so a scroll reset by relayout would fail
        // here.
        waitFor(() -> !list.isLayoutRequested());
        assertEquals(700, list.computeVerticalScrollOffset());
        // The tab bar appears only after the page is scrolled.
        waitFor(() -> page.findViewById(R.id.top_indicator_bar).isShown());
        // Tapping the second tab must bring list item 2 to a top of gap_48 within the list.
        find(page.findViewById(R.id.top_indicator_bar), TopIndicatorBar.class).getChildAt(1).performClick();
        waitFor(() -> list.getLayoutManager().findViewByPosition(2) != null
                && list.getLayoutManager().findViewByPosition(2).getTop() == (int) page.getResources().getDimension(R.dimen.gap_48));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tabs' words take their real widths
    public void theSectionTabsLieOnTheScreenWithDistinctWords() throws Exception {
        CourseDetailActivity page = open("p1", "均线入门课");
        ViewGroup tabs = page.findViewById(R.id.top_indicator_bar);
        waitFor(() -> tabs.getChildCount() > 0 && tabs.getChildAt(0).getWidth() > 0);
        // The tab container holds the TopIndicatorBar as its first child.
        TopIndicatorBar bar = (TopIndicatorBar) tabs.getChildAt(0);
        java.util.Set<String> words = new java.util.HashSet<>();
        // Starts far to the left, so the first word passes the gap check.
        int lastWordEnd = -1000;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            TextView title = (TextView) ((ViewGroup) tab).getChildAt(0);
            String word = title.getText().toString();
            int[] at = new int[2];
            tab.getLocationOnScreen(at);
            // Each word must fit its title view, and each tab must end within the screen width.
            assertTrue(word + " at " + at[0] + " width " + tab.getWidth(), title.getPaint().measureText(word) <= title.getWidth()
                    && at[0] + tab.getWidth() <= page.getResources().getDisplayMetrics().widthPixels);
            words.add(word);
            int[] wordAt = new int[2];
            title.getLocationOnScreen(wordAt);
            // A word must start at least 16 px after the end of the previous word.
            assertTrue(word + " at " + wordAt[0] + ", the word before ends at " + lastWordEnd, wordAt[0] - lastWordEnd >= 16); // words stand apart
            lastWordEnd = wordAt[0] + (int) title.getPaint().measureText(word);
        }
        // Three tabs with three distinct titles.
        assertEquals(words.toString(), 3, words.size());
    }

    @Test
    public void praiseAndCollectLandOnTheServer() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        CourseDetailActivity page = open("p1", "均线入门课");
        page.findViewById(R.id.praise_area).performClick();
        page.findViewById(R.id.collect_area).performClick();
        // Praises are recorded under type "60" and the course id k1, not the period id.
        waitFor(() -> server.main.getNewsPraises("60", "k1").contains(ann.uid));
        waitFor(() -> server.people.getCollectedCourses(ann.uid).contains("k1"));
    }

    @Test
    public void aSecondPraiseTapTakesThePraiseBack() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        CourseDetailActivity page = open("p1", "均线入门课");
        page.findViewById(R.id.praise_area).performClick();
        waitFor(() -> server.main.getNewsPraises("60", "k1").contains(ann.uid));
        page.findViewById(R.id.praise_area).performClick();
        // Waits until two requests have reached the praise endpoint; the second, the take-back,
        // must leave the user off the list.
        waitFor(() -> server.getRequests().stream().filter(r -> r.path.endsWith("news/praise.json")).count() == 2);
        assertFalse(server.main.getNewsPraises("60", "k1").contains(ann.uid));
    }

    @Test
    public void aCommentIsSentUnderTheCourseAndABlankOneIsNot() throws Exception {
        login("13900000001", "Ann");
        LoginStateManager.getInstance().setPhoneBound(true);
        CourseDetailActivity page = open("p1", "均线入门课");
        // A blank first, then two real comments. Each send waits for two stored comments: the
        // blank and the first real one leave only 0 and 1, so those waits run out, and the third
        // ends once the count reaches 2. So the stored list holds only the two real comments, in
        // order.
        for (String text : new String[]{"   ", "讲得清楚", "第二讲什么时候更新"}) {
            page.findViewById(R.id.comment_area).performClick();
            page.getCommentFooter().getViews().getInputArea().setText(text);
            page.getCommentFooter().getViews().getSendButton().performClick();
            idleUntil(() -> server.article.getArticleComments().size() == 2);
        }
        assertEquals("讲得清楚", server.article.getArticleComments().get(0).content);
        assertEquals("k1", server.article.getArticleComments().get(1).articleId);
        waitFor(() -> texts(page).contains("第二讲什么时候更新"));
    }

    @Test
    public void aCommentSentWhenTheCourseIsGoneLeavesNoLoadingOnShow() throws Exception {
        login("13900000001", "Ann");
        LoginStateManager.getInstance().setPhoneBound(true);
        CourseDetailActivity page = open("p1", "均线入门课");
        page.findViewById(R.id.comment_area).performClick();
        // With no course held, sending must not leave the loading dialog on show.
        page.article = null; // as a reload that answers no course leaves it
        page.getCommentFooter().getViews().getInputArea().setText("讲得清楚");
        page.getCommentFooter().getViews().getSendButton().performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void twoCommentsWrittenAreListedOnceEach() throws Exception {
        login("13900000001", "Ann");
        LoginStateManager.getInstance().setPhoneBound(true);
        CourseDetailActivity page = open("p1", "均线入门课");
        RecyclerView list = find(page.findViewById(R.id.main_list), RecyclerView.class);
        for (String text : new String[]{"讲得清楚", "第二讲什么时候更新"}) {
            page.findViewById(R.id.comment_area).performClick();
            page.getCommentFooter().getViews().getInputArea().setText(text);
            page.getCommentFooter().getViews().getSendButton().performClick();
            waitFor(() -> {
                // A new comment lands at the end of the list, so each poll scrolls there.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return texts(page).contains(text);
            });
        }
        List<String> shown = StartSupport.visibleTexts(page);
        // Each comment appears exactly once among the visible texts.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "讲得清楚"));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "第二讲什么时候更新"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aReplyIsStoredUnderTheCommentItAnswers() throws Exception {
        CourseDetailActivity page = replyToBobsComment();
        page.getCommentFooter().getViews().getSendButton().performClick();
        waitFor(() -> server.article.getArticleComments().size() == 2);
        // The reply's parentId is the id of the author's comment.
        assertEquals(server.article.getArticleComments().get(0).id, server.article.getArticleComments().get(1).parentId);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aReplyThatFailsToSendLeavesTheCommentItAnswers() throws Exception {
        CourseDetailActivity page = replyToBobsComment();
        RecyclerView list = find(page.findViewById(R.id.main_list), RecyclerView.class);
        server.stop(); // the connection is lost
        page.getCommentFooter().getViews().getSendButton().performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog, closed on the failure
        // Scrolling far up and back makes the list rebind the comment row, which must still show
        // the comment's own text and not the unsent reply.
        list.scrollBy(0, -100000); // up to the course and down again
        StartSupport.idle();
        list.scrollBy(0, 100000);
        StartSupport.idle();
        assertTrue(texts(page), texts(page).contains("讲得清楚") && !texts(page).contains("同意"));
    }

    @Test
    public void followingTheAuthorFollowsTheCoursesUser() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        CourseDetailActivity page = open("p1", "均线入门课");
        View follow = page.findViewById(R.id.attention);
        follow.performClick();
        waitFor(() -> server.people.getFollowed(ann.uid).contains(bob.uid));
        // Following adds the author's uid alone.
        assertEquals(Collections.singleton(bob.uid), server.people.getFollowed(ann.uid));
    }

    @Test
    public void aFollowThatFailsLeavesTheButtonAsItWas() throws Exception {
        login("13900000001", "Ann");
        CourseDetailActivity page = open("p1", "均线入门课");
        TextView follow = page.findViewById(R.id.attention);
        String before = follow.getText().toString();
        server.stop(); // the network is gone
        ShadowToast.reset();
        follow.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The failure toast is waited for, and the button keeps the text it had before the tap.
        assertEquals(before, follow.getText().toString());
    }

    @Test
    public void shareCopiesTheCoursesLink() throws Exception {
        for (String periodId : new String[]{"p1", "p3"}) {
            // Waiting for the author's name also proves the course has loaded.
            CourseDetailActivity page = open(periodId, "Bob");
            page.findViewById(R.id.share_area).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            // Tag 6 picks the share channel that copies the link.
            sheet.findViewById(R.id.share_channel).findViewWithTag(6).performClick();
            ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied link ends with the course page path and the period id, once for each
            // course.
            assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("videoCourseDetail.htm?id=" + periodId));
        }
    }

    @Test
    public void purchaseOpensThePaymentOfTheCourse() throws Exception {
        login("13900000001", "Ann");
        // Goods are registered by course id with their prices, so checkout can show each title and
        // price.
        server.login.addGoods("13", "k1", "均线入门课", "课程", "9.90");
        server.login.addGoods("13", "k3", "量价进阶课", "课程", "19.90");
        for (String[] course : new String[][]{{"p1", "均线入门课", "9.90"}, {"p3", "量价进阶课", "19.90"}}) {
            // The page is opened by period id once its price shows, and purchase starts the
            // payment activity, which is then opened.
            open(course[0], course[2]).findViewById(R.id.purchase).performClick();
            Activity pay = start(StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication()));
            assertEquals(PayActivity.class, pay.getClass());
            waitFor(() -> texts(pay).contains(course[1]) && texts(pay).contains(course[2]));
        }
    }

    /** Bob's comment on the course, and Ann's reply "同意" to it, written and not yet sent. */
    private CourseDetailActivity replyToBobsComment() throws Exception {
        // The author's comment is posted straight to the server's publish endpoint with his
        // account, before the reader logs in.
        bob.token = "tok-" + bob.uid;
        Requests.post(server, bob, LocalServer.APP_API + "articleComment/publish.json", "articleId=k1&content=讲得清楚");
        login("13900000001", "Ann");
        LoginStateManager.getInstance().setPhoneBound(true);
        CourseDetailActivity page = open("p1", "均线入门课");
        RecyclerView list = find(page.findViewById(R.id.main_list), RecyclerView.class);
        // Scrolls to the end of the list until the author's comment is shown.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(page).contains("讲得清楚");
        });
        // Tapping the comment opens a menu dialog.
        StartSupport.shownText(page.getWindow().getDecorView(), "讲得清楚").performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(com.jalrevo.pay.R.id.popup_menus);
        menu.performItemClick(null, 0, 0); // Reply
        // The reply is typed but not sent, so each caller decides how sending goes.
        page.getCommentFooter().getViews().getInputArea().setText("同意");
        return page;
    }
}
