package com.jalrevo.moerfinance.college.tutorial.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.FingerTap;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.college.tutorial.introduction.TutorialCampIntroductionActivity;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.ArticleRoutes;
import server.LocalServer;

/**
 * A tutorial lesson opened from a lesson link, or as the camp introduction opens it (tutorial_id): the free lesson's
 * text from the server, the paid one without it, and a like that lands on the server, given by a finger on a phone
 * under a lesson longer than the screen; buying the camp, from a locked lesson or from the camp's page, opens the
 * payment of the camp. A reply to another user's comment is stored under that comment and to its writer; one that
 * cannot be sent leaves that comment's text as it was. A comment praised offers to take the praise back.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialInfoActivityTest extends PeopleTestBase {

    @Before
    public void setUp() {
        server.people.addTutorialCamp("c1", "短线训练营", "199", "w1", "老王");
        server.people.addTutorialLesson("c1", "a1", "第一课 均线", "试读正文" + "\n均线的画法".repeat(40), true);
        server.people.addTutorialLesson("c1", "a2", "第二课 量能", "付费正文", false);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void readsTheLessonsAndLikesOne() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/campIntroduction_content.htm?articleId=a1")); // a lesson link
        TutorialInfoActivity free = start(nextStarted());
        waitFor(() -> texts(free).contains("第一课 均线"));
        assertTrue(texts(free), texts(free).contains("试读正文") && texts(free).contains("老王"));
        TutorialInfoActivity paid = start(intent(TutorialInfoActivity.class).putExtra("tutorial_id", "a2"));
        waitFor(() -> texts(paid).contains("第二课 量能"));
        assertTrue(texts(paid), !texts(paid).contains("付费正文"));

        for (int id : new int[]{com.jalrevo.pay.R.id.left, R.id.comment_area, R.id.praise_area, R.id.share_area}) {
            View control = free.findViewById(id);
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            assertTrue(at[1] + " " + control.getHeight(), control.getHeight() > 0 && at[1] + control.getHeight() <= 640);
        }
        assertTrue(((ImageView) ((ViewGroup) free.findViewById(R.id.comment_area)).getChildAt(0)).getDrawable() != null
                && ((ImageView) free.findViewById(R.id.praise_icon)).getDrawable() != null);
        FingerTap.tap(free.findViewById(R.id.praise_area));
        waitFor(() -> server.people.getTutorialPraises("a1").contains(ann.uid));
    }

    @Test
    public void buyingTheCampFromALockedLessonOrTheCampPageOpensItsPayment() throws Exception {
        login("13900000001", "Ann");
        LoginStateManager.getInstance().setPhoneBound(true);
        server.login.addGoods("12", "c1", "短线训练营", "训练营", "199.00");
        TutorialInfoActivity lesson = start(intent(TutorialInfoActivity.class).putExtra("tutorial_id", "a2"));
        waitFor(() -> texts(lesson).contains("第二课 量能"));
        lesson.findViewById(R.id.tutorial_buy).performClick();
        Activity pay = start(StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication()));
        assertEquals(PayActivity.class, pay.getClass());
        waitFor(() -> texts(pay).contains("短线训练营") && texts(pay).contains("199.00"));

        TutorialCampIntroductionActivity camp = start(intent(TutorialCampIntroductionActivity.class).putExtra("camp_id", "c1"));
        waitFor(() -> texts(camp).contains("第二课 量能"));
        camp.findViewById(R.id.purchase).performClick();
        Activity campPay = start(StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication()));
        waitFor(() -> texts(campPay).contains("短线训练营"));
    }

    /** Bob's comment on the free lesson, with the menu that Ann's tap on it opens. */
    private TutorialInfoActivity openBobsCommentMenu() throws Exception {
        Requests.post(server, Requests.account(server, "13900000002", "Bob"), LocalServer.APP_API + "articleComment/publish.json",
                "articleId=a1&content=写得好");
        login("13900000001", "Ann");
        LoginStateManager.getInstance().setPhoneBound(true);
        TutorialInfoActivity lesson = start(intent(TutorialInfoActivity.class).putExtra("tutorial_id", "a1"));
        ListView list = find(lesson.getWindow().getDecorView(), StickyListHeadersListView.class);
        waitFor(() -> list.getCount() > 1 && list.getAdapter().getItem(1) != null);
        list.setSelection(1); // down to the comments
        tapRow(lesson, "写得好");
        return lesson;
    }

    /** Bob's comment on the free lesson, and Ann's reply to it typed, not yet sent. */
    private TutorialInfoActivity replyToBobsComment() throws Exception {
        TutorialInfoActivity lesson = openBobsCommentMenu();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(com.jalrevo.pay.R.id.popup_menus);
        menu.performItemClick(null, 1, 0); // Reply
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputarea)).setText("同意");
        return lesson;
    }

    @Test
    public void aCommentPraisedOffersToTakeThePraiseBack() throws Exception {
        TutorialInfoActivity lesson = openBobsCommentMenu();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(com.jalrevo.pay.R.id.popup_menus);
        assertEquals(lesson.getString(com.jalrevo.pay.R.string.praise), menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0); // Praise
        Dialog loading = ShadowDialog.getLatestDialog();
        // the main looper runs one task at a time until the praise's answer has been handled: the list's reload that
        // it asks for, whose answer would bring the server's praise, is not handled yet
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 60_000;
        while (loading.isShowing() && System.currentTimeMillis() < deadline) {
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                main.runOneTask();
            }
        }
        assertTrue(server.article.getArticleComments().get(0).praisedBy.contains(server.getAccount("13900000001").uid));
        assertTrue(!loading.isShowing());
        tapRow(lesson, "写得好");
        menu = ShadowDialog.getLatestDialog().findViewById(com.jalrevo.pay.R.id.popup_menus);
        assertEquals(lesson.getString(com.jalrevo.pay.R.string.praise_cancel), menu.getAdapter().getItem(0));
    }

    @Test
    public void aReplyIsStoredUnderTheCommentItAnswersAndToItsWriter() throws Exception {
        replyToBobsComment();
        ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
        waitFor(() -> server.article.getArticleComments().size() == 2);
        ArticleRoutes.ArticleCommentRecord bobs = server.article.getArticleComments().get(0);
        ArticleRoutes.ArticleCommentRecord reply = server.article.getArticleComments().get(1);
        assertEquals(bobs.id, reply.parentId);
        assertEquals(bobs.userId, reply.replyUserId);
    }

    @Test
    public void aReplyThatFailsToSendLeavesTheCommentItAnswers() throws Exception {
        TutorialInfoActivity lesson = replyToBobsComment();
        ListView list = find(lesson.getWindow().getDecorView(), StickyListHeadersListView.class);
        server.stop(); // the connection is lost
        ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog, closed on the failure
        list.setSelection(0); // up to the lesson and down again
        StartSupport.idle();
        list.setSelection(1);
        StartSupport.idle();
        assertTrue(texts(lesson), texts(lesson).contains("写得好") && !texts(lesson).contains("同意"));
    }
}
