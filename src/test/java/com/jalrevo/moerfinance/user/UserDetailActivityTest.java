package com.jalrevo.moerfinance.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caibuluo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/**
 * A user's page, opened as its many callers open it (theId): the user's name and counts from the server, and a
 * follow that lands on the server; a page without a user closes. The user blacklisted from the page's sheet (after
 * the confirmation) is kept by the server, whose page then offers to lift it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest extends PeopleTestBase {

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void showsTheUserAndFollowsHim() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        LocalServer.Account carol = server.addAccount("13900000003", "pw", "Carol");
        server.article.addArticle("A1", bob.uid, "Bob", "均线战法", "均线的用法", "<p>正文</p>");
        server.article.addArticle("A2", bob.uid, "Bob", "量能突破", "量能的用法", "<p>正文</p>");

        UserDetailActivity page = start(intent(UserDetailActivity.class).putExtra("theId", bob.uid));
        waitFor(() -> texts(page).contains("Bob") && texts(page).contains("均线战法"));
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
