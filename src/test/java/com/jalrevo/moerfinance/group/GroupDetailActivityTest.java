package com.jalrevo.moerfinance.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.content.message.MessageActivity;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/**
 * A group's page, opened as the group link opens it (groupId): the group from the server for a user who has not
 * joined it; joining the free group opens its chat, and the page then shows the member's view. The host finds his
 * group in the message page's chat list and its page shows him the member's view.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest extends PeopleTestBase {

    @Test
    public void showsTheGroupJoinsItAndShowsTheMembersView() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account alice = server.addAccount("13900000004", "pw", "Alice");
        server.people.addGroup("g2", "短线群", alice.uid).description = "短线交流";
        GroupDetailActivity page = start(intent(GroupDetailActivity.class).putExtra("groupId", "g2"));
        waitFor(() -> texts(page).contains("短线交流"));
        assertTrue(texts(page), texts(page).contains("短线群") && texts(page).contains("Alice"));

        page.findViewById(R.id.join_group).performClick();
        waitFor(() -> server.people.getGroup("g2").members.contains(ann.uid));
        assertEquals(GroupChatActivity.class.getName(),
                StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication()).getComponent().getClassName());

        GroupDetailActivity member = start(intent(GroupDetailActivity.class).putExtra("groupId", "g2"));
        waitFor(() -> texts(member).contains("短线交流"));
        assertFalse(texts(member), member.findViewById(R.id.join_group) != null && member.findViewById(R.id.join_group).isShown());
    }

    @Test
    public void theHostFindsHisGroupInTheChatListAndOpensItAsItsMember() throws Exception {
        LocalServer.Account alice = login("13900000004", "Alice");
        server.people.addGroup("g46", "长线群", alice.uid).notice = "明早九点开盘直播";
        android.app.Activity chats = start(intent(MessageActivity.class));
        ((ViewGroup) chats.findViewById(R.id.studio_top_bar)).getChildAt(2).performClick();
        ((ViewGroup) chats.findViewById(R.id.studio_top_bar)).getChildAt(0).performClick();
        waitFor(() -> texts(chats).contains("长线群"));
        GroupDetailActivity own = start(intent(GroupDetailActivity.class).putExtra("groupId", "g46"));
        waitFor(() -> texts(own).contains("明早九点开盘直播"));
        assertTrue(texts(own), own.findViewById(R.id.announcement_area).isShown());
    }
}
