/*
 * Opens a course page from its URL through ContentFactory, waits until the page has its article,
 * taps the share button and reads the newest dialog's view tree by its visible labels. Two courses
 * are checked in turn, so the copied link is shown to follow the course that was opened and not a
 * value left over from the first pass. The WeChat check comes last because it reads only the
 * latest toast, which by then holds the share SDK's result and not the copy message.
 */
package com.jalrevo.moerfinance.socialshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet of a course page: "copy link" puts the course's link on the clipboard, WeChat reaches the share
 * SDK, which reports the share as failed here; a course offers no chat-room channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest extends LocalServerTestBase {

    /**
     * Depth-first search for the first TextView whose text equals name; it returns that label's
     * parent, since the tappable channel item is the row around the label. It returns null when no
     * label matches, and the caller's performClick then throws NullPointerException.
     */
    private static View channel(View view, String name) {
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = channel(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Gathers the text of every TextView under view in depth-first order, so that a test can
     * assert that a channel label is absent from the whole sheet.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private Dialog openSheet(String periodId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The period id becomes the id query parameter, so p3 opens videoCourseDetail.htm?id=p3,
        // which is the same suffix the clipboard assertion expects.
        Activity course = StartSupport.start(ContentFactory.getUrlIntent(app, "https://www.main.example/videoCourseDetail.htm?id=" + periodId));
        StartSupport.idleFor(Duration.ofSeconds(1));
        // The share button needs the loaded article, so the test waits for getArticle to return
        // non-null. The cast assumes that ContentFactory sent this URL to CourseDetailActivity.
        idleUntil(() -> ((com.jalrevo.moerfinance.college.course.CourseDetailActivity) course).getArticle() != null);
        course.findViewById(R.id.share).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void courseLinkIsCopiedAndWeChatReportsFailure() throws Exception {
        server.addAccount("13800138000", "abc123", "小明");
        LoginSteps.logIn("13800138000", "abc123");
        server.people.addCourse("c3", "p3", "1", "免费公开课", "0", "");
        server.people.addCourse("c4", "p4", "1", "均线入门", "0", "");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        for (String periodId : new String[]{"p3", "p4"}) {
            Dialog sheet = openSheet(periodId);
            assertFalse(texts(sheet.getWindow().getDecorView()).contains("星河聊天室"));
            channel(sheet.getWindow().getDecorView(), "复制链接").performClick();
            // endsWith is used and not equals, because only the page and the id are fixed here;
            // for p4 the clip must end with videoCourseDetail.htm?id=p4.
            assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("videoCourseDetail.htm?id=" + periodId));
            assertEquals("链接已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        }
        Dialog sheet = openSheet("p3");
        channel(sheet.getWindow().getDecorView(), "微信朋友").performClick();
        // Runs the queued looper tasks, so that the share SDK's failure callback has shown its
        // toast before the toast is read.
        StartSupport.idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
