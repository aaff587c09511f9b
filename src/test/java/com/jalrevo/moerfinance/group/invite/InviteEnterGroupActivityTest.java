package com.jalrevo.moerfinance.group.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;

import server.LocalServer;

/**
 * Inviting users into a group, as the group page opens the invite page (groupId, groupMasterId): the host ticks one
 * of her fans and a user found by name, each row's mark then showing the pick, and both are invited; sending with nobody ticked sends nothing, also on the
 * next invite page.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteEnterGroupActivityTest extends PeopleTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void invitesAFanAndAFoundUser() throws Exception {
        LocalServer.Account bob = login("13900000002", "Bob");
        LocalServer.Account alice = server.addAccount("13900000004", "pw", "Alice");
        LocalServer.Account dave = server.addAccount("13900000005", "pw", "Dave");
        // Bob follows Alice through the app, then Alice logs in
        com.jalrevo.moerfinance.core.utils.AttentionUtil.sendFollowRequest(null, false, alice.uid, "Alice", false, ok -> { });
        waitFor(() -> server.people.getFollowed(bob.uid).contains(alice.uid));
        login("13900000004", "Alice");
        server.people.addGroup("g2", "短线群", alice.uid);
        server.main.addSearchUser(dave.uid, "Dave");

        InviteEnterGroupActivity page = start(intent(InviteEnterGroupActivity.class).putExtra("groupId", "g2")
                .putExtra("groupMasterId", alice.uid));
        page.findViewById(com.jalrevo.pay.R.id.confirm).performClick();
        assertTrue(server.studio.getInvitedUsers("g2").isEmpty());
        find(page.getWindow().getDecorView(), EditText.class).setText("Dave");
        // the search box holds "Dave" too: wait for both lists' rows
        waitFor(() -> Arrays.stream(listsOf(page)).allMatch(list -> list.getCount() > list.getHeaderViewsCount()));
        for (ListView list : listsOf(page)) {
            android.view.View first = list.getChildAt(list.getHeaderViewsCount()); // the first user's row, as a tap gives it
            int unpicked = checkColour(first);
            list.performItemClick(first, list.getPositionForView(first), 0);
            com.jalrevo.moerfinance.start.StartSupport.idle();
            assertNotEquals(unpicked, checkColour(list.getChildAt(list.getHeaderViewsCount()))); // the pick shows
        }
        page.findViewById(com.jalrevo.pay.R.id.confirm).performClick();
        waitFor(() -> server.studio.getInvitedUsers("g2").size() == 2);
        assertEquals(new LinkedHashSet<>(Arrays.asList(dave.uid, bob.uid)), new LinkedHashSet<>(server.studio.getInvitedUsers("g2")));

        // the next invite page starts with nobody ticked
        InviteEnterGroupActivity next = start(intent(InviteEnterGroupActivity.class).putExtra("groupId", "g2")
                .putExtra("groupMasterId", alice.uid));
        ShadowToast.reset();
        next.findViewById(com.jalrevo.pay.R.id.confirm).performClick();
        assertEquals("请先勾选用户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pullingUpTheFoundUsersShowsEachOnce() throws Exception {
        LocalServer.Account dave = server.addAccount("13900000005", "pw", "Dave");
        LocalServer.Account alice = login("13900000004", "Alice");
        server.people.addGroup("g2", "短线群", alice.uid);

        InviteEnterGroupActivity page = start(intent(InviteEnterGroupActivity.class).putExtra("groupId", "g2")
                .putExtra("groupMasterId", alice.uid));
        find(page.getWindow().getDecorView(), EditText.class).setText(dave.nickname);
        PullToRefreshListView found = (PullToRefreshListView) ((android.view.ViewGroup) page.findViewById(
                com.caibuluo.app.R.id.search_user_container)).getChildAt(0);
        ListView list = found.getRefreshableView();
        waitFor(() -> list.getCount() > list.getHeaderViewsCount());
        StartSupport.idleFor(Duration.ofSeconds(1));
        int rows = list.getCount();
        long searches = server.getRequests().stream().filter(r -> r.path.endsWith("search/search.json")).count();

        // pulling up from the list's end repeats the search with the same keyword
        found.setRefreshing(false, PullToRefreshBase.Mode.PULL_FROM_END);
        for (int i = 0; i < 1000 && found.isRefreshing(); i++) {
            StartSupport.idleFor(Duration.ofMillis(100));
        }
        assertEquals(searches + 1, server.getRequests().stream().filter(r -> r.path.endsWith("search/search.json")).count());
        assertEquals(rows, list.getCount());
    }

    /** The colour drawn by a row's pick mark (invite_check) in its present state. */
    private static int checkColour(android.view.View row) {
        android.graphics.drawable.Drawable mark = ((android.widget.ImageView) row.findViewById(com.caibuluo.app.R.id.invite_check)).getDrawable();
        return ((android.graphics.drawable.GradientDrawable) mark.getCurrent()).getColor().getDefaultColor();
    }

    private static ListView[] listsOf(android.app.Activity page) {
        java.util.List<ListView> found = new java.util.ArrayList<>();
        collect(page.getWindow().getDecorView(), found);
        return found.toArray(new ListView[0]);
    }

    private static void collect(android.view.View v, java.util.List<ListView> found) {
        if (v instanceof ListView) found.add((ListView) v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            collect(((android.view.ViewGroup) v).getChildAt(i), found);
        }
    }
}
