/*
 * Runs the host's view of one member against the local server. Alice logs in as host of g2, and
 * Bob is put into its member list directly on the server. The page opens for Bob inside g2;
 * following him and removing him through the title bar's menu and a confirmation dialog are each
 * checked on the server's records.
 */
package com.jalrevo.moerfinance.group.Detail.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/**
 * One member of a group, as the member list opens it (theId, chatId): the host sees the member from the server,
 * follows him and, through the more menu, removes him from the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberManagerActivityTest extends PeopleTestBase {

    @Test
    public void theHostFollowsAndRemovesAMember() throws Exception {
        LocalServer.Account alice = login("13900000004", "Alice");
        // addAccount creates Bob without logging him in, so Alice stays the current user.
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        server.people.addGroup("g2", "短线群", alice.uid).members.add(bob.uid);

        GroupMemberManagerActivity page = start(intent(GroupMemberManagerActivity.class)
                .putExtra("theId", bob.uid).putExtra("chatId", "g2"));
        // The member's name appears only after the server's answer, so the page is polled.
        waitFor(() -> texts(page).contains("Bob"));
        page.findViewById(R.id.follow).performClick();
        waitFor(() -> server.people.getFollowed(alice.uid).contains(bob.uid));

        page.findViewById(com.jalrevo.pay.R.id.right).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView actions = find(menu.getWindow().getDecorView(), ListView.class);
        // Position 1 is the menu's second action, the removal; the view, position and id are
        // passed as a real tap would pass them.
        actions.performItemClick(actions.getChildAt(1), 1, 1);
        // Removal asks for confirmation in a second dialog, the latest one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // The server drops Bob asynchronously, so its member list is polled.
        waitFor(() -> !server.people.getGroup("g2").members.contains(bob.uid));
    }
}
