package com.jalrevo.moerfinance.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderViewPager;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/**
 * A user's page, opened as its many callers open it (theId): the user's name and counts from the server, the user's
 * articles one row each (the featured one first) with the user, their time, their comment and praise counts (on the
 * page's ground where the scrolled list passes over the header picture), the follow and fans counts with their words, and a follow that lands on the server; a page without a user closes. The user blacklisted from the page's sheet (after
 * the confirmation) is kept by the server, whose page then offers to lift it. On a phone the bottom bar lies on the
 * screen under a user's articles and leaves a message, and the studio the user hosts has its entrance; an unknown
 * user's page shows no studio entrance.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest extends PeopleTestBase {

    /** The colour of the first background under the view (its own or a parent's), or 0 where there is none. */
    private static int ground(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable) {
                return ((ColorDrawable) v.getBackground()).getColor();
            }
            if (v.getId() == android.R.id.content) {
                return 0;
            }
        }
        return 0;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showsTheUserAndFollowsHim() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        LocalServer.Account carol = server.addAccount("13900000003", "pw", "Carol");
        String[] titles = {"均线战法", "量能突破", "趋势跟随", "波段操作"};
        for (int i = 0; i < titles.length; i++) {
            server.article.addArticle("A" + (i + 1), bob.uid, "Bob", titles[i], "用法", "<p>正文</p>");
        }
        ArticleComment comment = new ArticleComment();
        comment.setContent("讲得清楚");
        await(cb -> ArticleManager.getInstance().publishComment("A2", comment, null, bob.uid, cb));
        await(cb -> ArticleManager.getInstance().praiseArticle("A3", true, cb));

        UserDetailActivity page = start(intent(UserDetailActivity.class).putExtra("theId", bob.uid));
        waitFor(() -> texts(page).contains("Bob") && texts(page).contains("均线战法"));
        // the four articles, one row each, the featured one first, with the user, their time, their comment and praise counts
        RecyclerView list = find(page.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(4, list.getAdapter().getItemCount());
        String[] counts = {"0 0", "1 0", "0 1", "0 0"};
        for (int i = 0; i < titles.length; i++) {
            list.scrollToPosition(i);
            StartSupport.idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(counts[i], ((TextView) row.findViewById(R.id.comment_count)).getText() + " "
                    + ((TextView) row.findViewById(R.id.praise_count)).getText());
            assertEquals("Bob ·  " + server.article.getArticle("A" + (i + 1)).pubTime, ((TextView) row.findViewById(R.id.user_name)).getText()
                    + " " + ((TextView) row.findViewById(R.id.time)).getText());
        }
        // scrolled, a row that passes over the fixed header picture has the page's ground behind its time
        HeaderViewPager pager = page.findViewById(R.id.header_view_pager);
        pager.scrollTo(0, pager.getMaxY());
        list.scrollToPosition(0);
        StartSupport.idle();
        View time = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time);
        Rect at = new Rect(), picture = new Rect();
        time.getGlobalVisibleRect(at);
        page.findViewById(R.id.header_bg).getGlobalVisibleRect(picture);
        assertTrue(at + " " + picture, picture.contains(at));
        assertEquals(((ColorDrawable) page.getWindow().getDecorView().getBackground()).getColor(), ground(time));
        // the follow and fans counts show their words
        assertNotNull(StartSupport.shownText(page.findViewById(R.id.follow_content), "关注"));
        assertNotNull(StartSupport.shownText(page.findViewById(R.id.fans_content), "粉丝"));
        page.findViewById(R.id.follow).performClick();
        waitFor(() -> server.people.getFollowed(ann.uid).contains(bob.uid));

        UserDetailActivity other = start(intent(UserDetailActivity.class).putExtra("theId", carol.uid));
        waitFor(() -> texts(other).contains("Carol"));

        Activity none = start(intent(UserDetailActivity.class).putExtra("theId", ""));
        assertTrue(none.isFinishing());
    }

    @Test
    public void blacklistsTheUserAndLiftsIt() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        UserDetailActivity page = start(intent(UserDetailActivity.class).putExtra("theId", bob.uid));
        waitFor(() -> texts(page).contains("Bob"));
        page.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.social_extra_action_blacklist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> server.people.getBlacklisted(ann.uid).contains(bob.uid));

        UserDetailActivity again = start(intent(UserDetailActivity.class).putExtra("theId", bob.uid));
        waitFor(() -> texts(again).contains("Bob"));
        again.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.social_extra_action_remove_blacklist).performClick();
        waitFor(() -> server.people.getBlacklisted(ann.uid).isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void leavesAMessageFromTheBottomBarOnAPhone() throws Exception {
        login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        for (int i = 1; i <= 5; i++) {
            server.article.addArticle("B" + i, bob.uid, "Bob", "波段" + i, "用法", "<p>正文</p>");
        }
        server.studio.addStudio("g53", "Bob的工作室", "短线", bob.uid, "Bob");
        UserDetailActivity page = start(intent(UserDetailActivity.class).putExtra("theId", bob.uid));
        waitFor(() -> texts(page).contains("波段1") && page.findViewById(R.id.leave_message) != null);
        // Back and Title more stand in one row in the bar at the top, the header right under it
        int[] back = new int[2];
        int[] more = new int[2];
        int[] topBar = new int[2];
        int[] header = new int[2];
        page.findViewById(R.id.left).getLocationInWindow(back);
        page.findViewById(R.id.right).getLocationInWindow(more);
        page.findViewById(R.id.top_bar).getLocationInWindow(topBar);
        page.findViewById(R.id.header_view).getLocationInWindow(header);
        assertEquals(back[1], more[1]);
        assertEquals(topBar[1] + page.findViewById(R.id.top_bar).getHeight(), header[1]);
        assertTrue(more[0] >= back[0] + page.findViewById(R.id.left).getWidth());
        // the studio Bob hosts has its entrance, which opens that room
        assertTrue(page.findViewById(R.id.studio).isShown());
        page.findViewById(R.id.studio).performClick();
        assertEquals("g53", nextStarted().getStringExtra("groupId"));
        // the bar lies on the screen whatever the list holds, and a tap at the middle of "Leave message" opens the chat
        View bar = page.findViewById(R.id.bottom_bar);
        View leave = page.findViewById(R.id.leave_message);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertTrue("bar bottom " + (at[1] + bar.getHeight()), at[1] + bar.getHeight() <= page.getWindow().getDecorView().getHeight());
        leave.getLocationInWindow(at);
        float x = at[0] + leave.getWidth() / 2f;
        float y = at[1] + leave.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        StartSupport.idle();
        assertEquals(bob.uid, nextStarted().getStringExtra("groupId"));
    }

    @Test
    public void anUnknownUsersPageShowsNoStudioEntrance() throws Exception {
        login("13900000001", "Ann");
        UserDetailActivity page = start(intent(UserDetailActivity.class).putExtra("theId", "999999"));
        waitFor(() -> server.getRequests().toString().contains("userInfo.json"));
        StartSupport.idle();
        assertFalse(page.findViewById(R.id.studio).isShown());
    }

    @Test
    public void aStudioHostsPageShowsTheRoomBarrage() throws Exception {
        login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        server.studio.addStudio("g53", "Bob的工作室", "短线", bob.uid, "Bob");
        UserDetailActivity page = start(intent(UserDetailActivity.class).putExtra("theId", bob.uid));
        waitFor(() -> page.findViewById(R.id.studio) != null && page.findViewById(R.id.studio).isShown());
        assertTrue(page.findViewById(R.id.barrage_icon).isShown());
    }
}
