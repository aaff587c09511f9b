package com.jalrevo.moerfinance.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caibuluo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * A user's page, opened as its many callers open it (theId): the user's name and counts from the server, and a
 * follow that lands on the server; a page without a user closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest extends PeopleTestBase {

    @Test
    public void showsTheUserAndFollowsHim() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        LocalServer.Account carol = server.addAccount("13900000003", "pw", "Carol");
        server.article.addArticle("A1", bob.uid, "Bob", "均线战法", "均线的用法", "<p>正文</p>");

        UserDetailActivity page = start(intent(UserDetailActivity.class).putExtra("theId", bob.uid));
        waitFor(() -> texts(page).contains("Bob"));
        page.findViewById(R.id.follow).performClick();
        waitFor(() -> server.people.getFollowed(ann.uid).contains(bob.uid));

        UserDetailActivity other = start(intent(UserDetailActivity.class).putExtra("theId", carol.uid));
        waitFor(() -> texts(other).contains("Carol"));

        Activity none = start(intent(UserDetailActivity.class).putExtra("theId", ""));
        assertTrue(none.isFinishing());
    }
}
