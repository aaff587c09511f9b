/*
 * Drives the news and announcement detail screens end to end: each test seeds items on the local
 * test server and opens a screen from its web link through ContentFactory.getUrlIntent and
 * StartSupport.start. Every test then waits with waitFor until the expected text is visible before
 * it touches any view. Comments go through the dialog that the comment bar opens, and the tests
 * read the server's recorded requests and the latest toast to tell whether a comment was sent or
 * refused. The class-wide h1200dp qualifier gives a tall window, and the praise test swaps it for
 * a w360dp-h640dp phone to check what stays within 640.
 */
package com.jalrevo.moerfinance.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A news item and an announcement from their links show their title and text; the comment bar
 * sends a comment the item's list then shows, and refuses a blank one; a comment the server refuses or that gets no
 * answer is said so and stays in the input; a tap on an announcement's link icon opens its original; a praised item
 * shows praised when reopened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NewsDetailActivityTest extends MainPageTestBase {

    /**
     * Resolves the link to an intent with ContentFactory.getUrlIntent and starts it, so each test
     * reaches a screen from its address rather than by naming an activity class.
     */
    private Activity open(String url) throws Exception {
        return StartSupport.start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(), url));
    }

    /** Ann, logged in, on news item 501 once its body shows. */
    private Activity openAnnsNews() throws Exception {
        // Seeds news item 501 and logs the user in before the screen opens, so it loads in the
        // logged-in state; it returns only once the body is visible, so callers can use the bars
        // at once.
        server.main.addNews("501", "1", "浦发银行发布年报", "净利润增长百分之五", "证券时报", 1700000000000L);
        login("13800000001", "Ann");
        Activity news = open("https://www.portal.example/toNewsDetail.htm?id=501&code=600000");
        waitFor(() -> StartSupport.visibleTexts(news).toString().contains("净利润增长百分之五"));
        return news;
    }

    @Test
    public void commentBarSendsACommentThatTheListShows() throws Exception {
        Activity news = openAnnsNews();

        android.view.View bar = news.findViewById(com.caibuluo.app.R.id.comment_area);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The comment bar must sit in the lower half of the window and share its top edge with the
        // share area, that is, both lie on one bottom row.
        assertTrue(at[1] > bar.getRootView().getHeight() / 2 && bar.getTop() == news.findViewById(com.caibuluo.app.R.id.share_area).getTop());
        bar.performClick();
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) input.findViewById(com.caibuluo.app.R.id.inputarea)).setText("   ");
        input.findViewById(com.caibuluo.app.R.id.send).performClick();
        assertNull(lastRequest("commentary/publishComment.json"));

        ((android.widget.EditText) input.findViewById(com.caibuluo.app.R.id.inputarea)).setText("看好");
        // Same dialog and same field, now with real text: the new comment must appear in the list
        // together with the commenter's name.
        input.findViewById(com.caibuluo.app.R.id.send).performClick();
        waitFor(() -> StartSupport.visibleTexts(news).contains("看好"));
        assertTrue(StartSupport.visibleTexts(news).toString().contains("Ann"));
    }

    @Test
    public void aCommentTheServerRefusesOrThatGetsNoAnswerIsSaidSoAndStaysInTheInput() throws Exception {
        Activity news = openAnnsNews();
        news.findViewById(com.caibuluo.app.R.id.comment_area).performClick();
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText edit = input.findViewById(com.caibuluo.app.R.id.inputarea);

        // the item is taken down while Ann reads it: the server refuses her comment
        server.main.removeNews("501");
        edit.setText("看好");
        input.findViewById(com.caibuluo.app.R.id.send).performClick();
        // Waits for the refusal toast, then checks that the typed text was kept so it can be sent
        // again.
        waitFor(() -> "评论失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("看好", edit.getText().toString());

        // the network is gone
        server.stop();
        news.findViewById(com.caibuluo.app.R.id.comment_area).performClick();
        input.findViewById(com.caibuluo.app.R.id.send).performClick();
        waitFor(() -> news.getString(com.jalrevo.lib.R.string.exception_operation_fail).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("看好", edit.getText().toString());
    }

    /** An announcement with the address of its original: a tap on the link icon after its text opens that address. */
    @Test
    public void aTapOnTheLinkIconOfAnAnnouncementOpensItsOriginal() throws Exception {
        server.main.addNews("502", "2", "关于分红的公告", "每股派息零点四元", "上交所", 1700000100000L);
        server.main.newsUrls.put("502", "https://static.portal.example/notice/502.pdf");
        Activity notice = open("https://www.portal.example/toAnnouncementDetail.htm?id=502");
        // The shown text is the body, two spaces and U+FFFC, the object replacement character that
        // marks where the icon's span sits; matching the whole string proves the icon was
        // appended.
        waitFor(() -> StartSupport.shownText(notice.getWindow().getDecorView(), "每股派息零点四元  \uFFFC") != null);
        android.widget.TextView text = (android.widget.TextView) StartSupport.shownText(notice.getWindow().getDecorView(), "每股派息零点四元  \uFFFC");

        // the finger lands on the icon's right half
        android.text.Layout layout = text.getLayout();
        // The icon is the last character; its left edge comes from getPrimaryHorizontal and the
        // line's right edge bounds it, and a gap of more than 10 px leaves room to aim inside it.
        int icon = text.length() - 1;
        int line = layout.getLineForOffset(icon);
        float left = layout.getPrimaryHorizontal(icon);
        float right = layout.getLineRight(line);
        assertTrue(right - left > 10);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // The tap lands three quarters of the way across the icon and halfway down its line, in
        // window coordinates: with left 100 and right 140 it falls at 130 plus the view's window
        // offset and padding, on the icon's right half.
        float x = at[0] + text.getTotalPaddingLeft() + left + (right - left) * 3 / 4;
        float y = at[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and then an up 30 ms later at the same point make a tap that reaches the span
        // through the normal touch path rather than through performClick.
        text.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        text.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, x, y, 0));
        StartSupport.idle();
        // When no activity was started this yields null rather than throwing a
        // NullPointerException, so the assertion reports the missing address.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(notice).getNextStartedActivity();
        assertEquals("https://static.portal.example/notice/502.pdf", next == null ? null : next.getStringExtra("URL"));
    }

    @Test
    public void newsAndAnnouncementShowTheirText() throws Exception {
        // Kind "1" is used for news items and "2" for announcements throughout these tests.
        server.main.addNews("501", "1", "浦发银行发布年报", "净利润增长百分之五", "证券时报", 1700000000000L);
        server.main.addNews("502", "2", "关于分红的公告", "每股派息零点四元", "上交所", 1700000100000L);
        Activity news = open("https://www.portal.example/toNewsDetail.htm?id=501&code=600000");
        waitFor(() -> StartSupport.visibleTexts(news).toString().contains("净利润增长百分之五"));
        assertTrue(StartSupport.visibleTexts(news).toString().contains("浦发银行发布年报"));

        Activity notice = open("https://www.portal.example/toAnnouncementDetail.htm?id=502");
        waitFor(() -> StartSupport.visibleTexts(notice).toString().contains("每股派息零点四元"));
    }

    @Test
    public void anAnnouncementShorterThanFourCharactersShowsItsText() throws Exception {
        // A two-character body checks that a short announcement still shows its text.
        server.main.addNews("503", "2", "临时公告", "停牌", "上交所", 1700000200000L);
        Activity notice = open("https://www.portal.example/toAnnouncementDetail.htm?id=503");
        waitFor(() -> StartSupport.visibleTexts(notice).toString().contains("停牌"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPraisedNewsItemShowsPraisedWhenReopened() throws Exception {
        Activity news = openAnnsNews();
        // Colour of the praise word before praising, kept to compare with the reopened screen.
        int unpraised = ((android.widget.TextView) news.findViewById(com.caibuluo.app.R.id.praise)).getCurrentTextColor();
        news.findViewById(com.caibuluo.app.R.id.praise_area).performClick();
        // Waits until the server has recorded a praise for item 501, so the second screen opens
        // only after the praise is stored.
        waitFor(() -> !server.main.getNewsPraises("18", "501").isEmpty());

        Activity again = open("https://www.portal.example/toNewsDetail.htm?id=501&code=600000");
        waitFor(() -> StartSupport.visibleTexts(again).toString().contains("净利润增长百分之五"));
        // A fresh screen for the same link must start with the praise area already selected.
        assertTrue(again.findViewById(com.caibuluo.app.R.id.praise_area).isSelected());
        // the praised state shows: a picture, and a word's colour far from the unpraised one
        android.view.View icon = again.findViewById(com.caibuluo.app.R.id.praise_icon);
        assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.isSelected());
        int praised = ((android.widget.TextView) again.findViewById(com.caibuluo.app.R.id.praise)).getCurrentTextColor();
        int apart = 0;
        // Shifts 0, 8 and 16 take the blue, green and red bytes of the ARGB ints and leave alpha
        // out; the summed channel gaps must exceed 100, for example 0xFF888888 against 0xFFFF0000
        // gives 136+136+119 = 391.
        for (int shift = 0; shift < 24; shift += 8) {
            apart += Math.abs((praised >> shift & 0xFF) - (unpraised >> shift & 0xFF));
        }
        assertTrue("colours " + Integer.toHexString(praised) + " " + Integer.toHexString(unpraised), apart > 100);
        android.view.View share = again.findViewById(com.caibuluo.app.R.id.share_area);
        int[] at = new int[2];
        share.getLocationOnScreen(at);
        // On the 640-high phone screen the share area's bottom edge must be within 640, so the
        // whole bottom row stays visible.
        assertTrue(at[1] + share.getHeight() <= 640);
    }
}
