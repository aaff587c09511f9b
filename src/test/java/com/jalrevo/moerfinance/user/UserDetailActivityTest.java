package com.jalrevo.moerfinance.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/**
 * A user's page, opened as its many callers open it (theId): the user's name and counts from the server, the user's
 * articles one row each (the featured one first) with the user, their time, their comment and praise counts, and a follow that lands on the server; a page without a user closes. The user blacklisted from the page's sheet (after
 * the confirmation) is kept by the server, whose page then offers to lift it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest extends PeopleTestBase {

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
        await(cb -> ArticleManager.getInstance().publishArticle("A2", comment, null, bob.uid, cb));
        await(cb -> ArticleManager.getInstance().requestSetStateDefault("A3", true, cb));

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
}
