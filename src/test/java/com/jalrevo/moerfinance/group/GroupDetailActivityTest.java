package com.jalrevo.moerfinance.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.conversation.GroupInfo;
import com.jalrevo.moerfinance.core.studio.GroupChatRequester;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.login.api.LoginStateManager;
import com.jalrevo.moerfinance.mainpage.content.message.MessageActivity;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.LocalServer;
import server.StudioRoutes;

/**
 * A group's page, opened as the group link opens it (groupId): the group from the server for a user who has not
 * joined it; joining the free group opens its chat (titled with the group's name), whose details icon opens the page,
 * which then shows the member's view; both show the members' avatars in one row. The host finds his group in the
 * message page's chat list and its page shows him the member's view, whose not-disturb switch holds on reopening. On a phone a member's page scrolls to its switches,
 * each with its word, and a pin set there holds, also when the page is opened from the group's chat, opened from its row.
 * In the group's chat a member's messages land in the group, and the other member sees them in its row and its chat,
 * and, with its chat open, the ones sent meanwhile by the chat's poll.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest extends PeopleTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showsTheGroupJoinsItAndShowsTheMembersView() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account alice = server.addAccount("13900000004", "pw", "Alice");
        server.people.addGroup("g2", "短线群", alice.uid).description = "短线交流";
        server.people.getGroup("g2").members.add(server.addAccount("13900000005", "pw", "Bea").uid);
        GroupDetailActivity page = start(intent(GroupDetailActivity.class).putExtra("groupId", "g2"));
        waitFor(() -> texts(page).contains("短线交流"));
        assertTrue(texts(page), texts(page).contains("短线群") && texts(page).contains("Alice"));
        avatarsInARow(page, 2);

        page.findViewById(R.id.join_group).performClick();
        waitFor(() -> server.people.getGroup("g2").members.contains(ann.uid));
        Intent next = StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication());
        assertEquals(GroupChatActivity.class.getName(), next.getComponent().getClassName());

        // the group's chat is titled with the group's name, looks up no user, and its details icon opens the group's page
        GroupChatActivity chat = start(next);
        waitFor(() -> "短线群".equals(((TextView) chat.findViewById(R.id.title)).getText().toString()));
        assertNotEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        chat.findViewById(R.id.details_icon).performClick();
        next = nextStarted();
        assertEquals(GroupDetailActivity.class.getName(), next.getComponent().getClassName());

        GroupDetailActivity member = start(next);
        waitFor(() -> texts(member).contains("短线交流"));
        assertFalse(texts(member), member.findViewById(R.id.join_group) != null && member.findViewById(R.id.join_group).isShown());
        avatarsInARow(member, 3);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHostFindsHisGroupInTheChatListAndOpensItAsItsMember() throws Exception {
        LocalServer.Account alice = login("13900000004", "Alice");
        server.people.addGroup("g46", "长线群", alice.uid);
        GroupDetailActivity own = openFromTheGroupList("g46", "长线群", "明早九点开盘直播");
        assertTrue(texts(own), own.findViewById(R.id.announcement_area).isShown());

        // not-disturb holds: the server keeps it, and the reopened page shows it on with the server's answer (the
        // notice changed meanwhile tells the answer from the kept group)
        notDisturb(own).performClick();
        waitFor(() -> server.people.pushOff.contains(alice.uid + "|g46"));
        assertTrue(notDisturb(openPage("g46", "收盘后复盘")).isChecked());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMembersViewScrollsToItsSwitchesOnAPhoneAndKeepsAPin() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        server.people.addGroup("g47", "波段群", server.addAccount("13900000004", "pw", "Alice").uid).members.add(ann.uid);
        GroupDetailActivity own = openFromTheGroupList("g47", "波段群", "周五收盘复盘");
        assertFalse(texts(own), texts(own).contains("Common null"));

        // the switches lie below the fold: each has its height, and scrolling the page brings them on the screen
        // (scrolled again at each step: the page may still grow, and its switches be built anew, as its answers come)
        ScrollView content = (ScrollView) own.findViewById(R.id.content_area);
        int[] at = new int[2];
        waitFor(() -> {
            content.scrollTo(0, content.getChildAt(0).getHeight());
            notDisturb(own).getLocationOnScreen(at);
            return notDisturb(own).getHeight() > 0 && pin(own).getHeight() > 0
                    && at[1] + notDisturb(own).getHeight() <= own.getResources().getDisplayMetrics().heightPixels;
        });
        assertTrue(texts(own), texts(own).contains(own.getString(R.string.group_top_title))
                && texts(own).contains(own.getString(R.string.open_message_not_disturb)));

        // the pin lives on the device: the reopened page shows it with the server's answer (the notice tells it apart)
        pin(own).performClick();
        GroupDetailActivity again = openPage("g47", "收盘后复盘");
        assertTrue(pin(again).isChecked());
        pin(again).performClick(); // the device keeps pins beyond the test
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPinHoldsWhenTheGroupsChatIsOpenedFromItsRow() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        server.people.addGroup("g48", "趋势群", server.addAccount("13900000004", "pw", "Alice").uid).members.add(ann.uid);
        pin(openFromTheGroupList("g48", "趋势群", "周一开盘")).performClick();

        // the group's row opens its chat, whose info answer comes before its details icon opens the group's page
        tapRow(groupList(), "趋势群");
        GroupChatActivity chat = start(nextStarted());
        waitFor(() -> !(StudioManager.getInstance().findChat("g48") instanceof GroupInfo));
        chat.findViewById(R.id.details_icon).performClick();
        GroupDetailActivity page = start(nextStarted());
        waitFor(() -> texts(page).contains("周一开盘"));
        assertTrue(pin(page).isChecked());
        pin(page).performClick(); // the device keeps pins beyond the test
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMembersMessagesLandInTheGroupAndTheOtherMemberSeesThemInItsChatAndRow() throws Exception {
        LocalServer.Account alice = server.addAccount("13900000004", "pw", "Alice");
        LocalServer.Account ann = login("13900000001", "Ann");
        server.people.addGroup("g49", "短线群", alice.uid).members.add(ann.uid);
        LoginStateManager.getInstance().setPhoneBound(true); // as the bind-phone page does
        tapRow(groupList(), "短线群");
        GroupChatActivity chat = start(nextStarted());
        waitFor(() -> StudioManager.getInstance().getRoomCache("g49").containsKey(ann.uid)); // her record, loaded on opening
        send(chat, "");
        assertEquals(chat.getString(R.string.can_not_send_an_empty_message), ShadowToast.getTextOfLatestToast());
        send(chat, "see you at nine");
        send(chat, "closing bell note");
        List<StudioRoutes.Msg> said = server.studio.getMessages("g49");
        waitFor(() -> said.size() == 2);
        assertEquals(ann.uid + " see you at nine", said.get(0).send + " " + said.get(0).msg);

        // Alice, the other member: the group's row shows the last message, its chat both (asked as the group's list)
        login("13900000004", "Alice");
        android.app.Activity chats = groupList();
        waitFor(() -> texts(chats).contains("closing bell note"));
        int asked = server.getRequests().size();
        tapRow(chats, "短线群");
        GroupChatActivity other = start(nextStarted());
        waitFor(() -> texts(other).contains("see you at nine") && texts(other).contains("closing bell note"));
        assertTrue(server.getRequests().subList(asked, server.getRequests().size()).stream()
                .anyMatch(r -> r.path.endsWith("msg/history") && "g49".equals(r.query.get("gid"))));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theOtherMembersOpenChatShowsTheMessagesSentMeanwhileByItsPoll() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account alice = login("13900000004", "Alice");
        server.people.addGroup("g50", "短线群", alice.uid).members.add(ann.uid);
        tapRow(groupList(), "短线群");
        GroupChatActivity chat = start(nextStarted());
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.endsWith("msg/history"))
                && !StudioManager.getInstance().isLoading("g50")); // her chat is loaded and open

        login("13900000001", "Ann"); // Ann sends two messages by the chat's own send call
        for (String text : new String[]{"gap up at open", "stop at 9.8"}) {
            Map<String, String> message = Map.of("recv", "g50", "chat_type", "2", "msg_type", "1", "show_type", "3", "msg", text);
            await(callback -> new GroupChatRequester().sendMessage(message, callback));
        }
        login("13900000004", "Alice");
        StartSupport.idleFor(Duration.ofSeconds(10));
        waitFor(() -> texts(chat).contains("gap up at open") && texts(chat).contains("stop at 9.8"));
    }

    /** The message page on its group (工作室) list. */
    private static android.app.Activity groupList() throws Exception {
        return start(intent(MessageActivity.class));
    }

    private static void send(GroupChatActivity page, String text) {
        ((EditText) page.findViewById(R.id.message_content)).setText(text);
        page.findViewById(R.id.send).performClick();
        StartSupport.idle();
    }

    /** The group's page, opened once the message page's group list shows the group. */
    private GroupDetailActivity openFromTheGroupList(String gid, String name, String notice) throws Exception {
        android.app.Activity chats = groupList();
        waitFor(() -> texts(chats).contains(name));
        return openPage(gid, notice);
    }

    /** The group's page with the notice set on the server first: the page shows it once the server's answer came. */
    private GroupDetailActivity openPage(String gid, String notice) throws Exception {
        server.people.getGroup(gid).notice = notice;
        GroupDetailActivity page = start(intent(GroupDetailActivity.class).putExtra("groupId", gid));
        waitFor(() -> texts(page).contains(notice));
        return page;
    }

    /** The page's member avatars, once shown, lie side by side in one row on the screen: the same top, each right of the one before. */
    private static void avatarsInARow(android.app.Activity page, int count) throws Exception {
        ViewGroup avatars = (ViewGroup) page.findViewById(R.id.group_users_area);
        waitFor(() -> avatars.getChildCount() == count && avatars.getChildAt(count - 1).getWidth() > 0);
        int[] before = new int[2], at = new int[2];
        avatars.getChildAt(0).getLocationOnScreen(before);
        for (int i = 1; i < count; i++) {
            avatars.getChildAt(i).getLocationOnScreen(at);
            assertEquals("top of avatar " + i, before[1], at[1]);
            assertTrue("left of avatar " + i, at[0] >= before[0] + avatars.getChildAt(i - 1).getWidth());
            before = at.clone();
        }
        assertTrue(at[0] + avatars.getChildAt(count - 1).getWidth() <= page.getResources().getDisplayMetrics().widthPixels);
    }

    private static CompoundButton pin(android.app.Activity page) {
        return (CompoundButton) ((ViewGroup) page.findViewById(R.id.group_top_switcher)).getChildAt(0);
    }

    private static CompoundButton notDisturb(android.app.Activity page) {
        return (CompoundButton) ((ViewGroup) page.findViewById(R.id.group_message_not_disturb)).getChildAt(0);
    }
}
