/*
 * Logs Ann in through PeopleTestBase.login, then makes her follow other accounts with
 * AttentionUtil.sendFollowRequest. After each request it waits until the local server records the
 * follow, so the lists load from a known state. AttentionActivity and FansActivity are started
 * with theId and read back through texts(). The second test scrolls the follow list's ListView to
 * its end, taps the title, and reads the first visible position.
 */
package com.jalrevo.moerfinance.user.attention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.fans.FansActivity;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.LocalServer;

/**
 * Whom a user follows and who follows a user, as the drawer and the user page open the lists (theId): after Ann
 * follows Bob and Carol, her follow list shows both, and Bob's fans show Ann; a tap on the title of a long follow list
 * scrolls it back to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionListTest extends PeopleTestBase {

    @Test
    public void listsTheFollowsAndTheFans() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        LocalServer.Account carol = server.addAccount("13900000003", "pw", "Carol");
        for (LocalServer.Account user : new LocalServer.Account[]{bob, carol}) {
            // The result callback is ignored; success is judged by the server's record in the wait
            // that follows.
            AttentionUtil.sendFollowRequest(null, false, user.uid, user.nickname, false, ok -> { });
            // Waiting per user sends the follows one at a time, so both have landed before any
            // list is opened.
            waitFor(() -> server.people.getFollowed(ann.uid).contains(user.uid));
        }

        AttentionActivity follows = start(intent(AttentionActivity.class).putExtra("theId", ann.uid));
        waitFor(() -> texts(follows).contains("Bob") && texts(follows).contains("Carol"));
        // The fans page is for Bob, not Ann, because Ann's follow is what makes her one of Bob's
        // fans.
        FansActivity fans = start(intent(FansActivity.class).putExtra("theId", bob.uid));
        waitFor(() -> texts(fans).contains("Ann"));
    }

    @Test
    public void tappingTheTitleScrollsTheFollowListBackToTheTop() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        // i runs from 10 to 24, so 15 accounts are added, numbered 13900000010 to 13900000024
        // (two-digit suffixes keep eleven digits) and named User10 to User24.
        for (int i = 10; i < 25; i++) {
            LocalServer.Account user = server.addAccount("139000000" + i, "pw", "User" + i);
            AttentionUtil.sendFollowRequest(null, false, user.uid, user.nickname, false, ok -> { });
            waitFor(() -> server.people.getFollowed(ann.uid).contains(user.uid));
        }
        AttentionActivity follows = start(intent(AttentionActivity.class).putExtra("theId", ann.uid));
        waitFor(() -> texts(follows).contains("User10"));
        ListView list = find(follows.getWindow().getDecorView(), ListView.class);
        // Selecting the last row moves the list; with 15 rows and no headers that is position 14.
        list.setSelection(list.getCount() - 1);
        StartSupport.idleFor(Duration.ofMillis(500));
        // This proves the list really left the top; without it, the later check for position 0
        // could pass with no scroll at all.
        assertTrue(list.getFirstVisiblePosition() > 0);

        follows.findViewById(R.id.title).performClick();
        // Two seconds are idled so that a scroll back that is animated, not instant, has time to
        // end.
        StartSupport.idleFor(Duration.ofMillis(2000));
        assertEquals(0, list.getFirstVisiblePosition());
    }
}
