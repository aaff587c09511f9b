package com.jalrevo.moerfinance.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.chat.cache.LeaveMessageDao;
import com.jalrevo.moerfinance.login.api.LoginStateManager;
import com.jalrevo.moerfinance.mainpage.content.message.MessageActivity;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.StudioMessageCenter;
import com.jalrevo.moerfinance.studio.chat.conversation.ConversationManager;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.TextMessageBody;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import server.LocalServer;
import server.StudioRoutes;

/**
 * A private chat, opened as the message list opens it (groupId = the other user's id) with a user whose chat is not
 * cached yet: the page names the user once the chat's info comes, and sends what is typed to that user (the page
 * loads the user's own record of the chat, which sending checks) and shows it in its list; an empty input sends nothing.
 * The chat's settings, opened from its row of the message page by the details icon, keep not-disturb on reopening;
 * opened from the chat just written in, they name the user, and a pin set there holds (settings, private list);
 * opened from the chat that a blacklisted user's page opens, they show him blacklisted, and each switch has its word.
 * The chat's title bar holds its pieces in one row at the top. A chat opened again on top of itself still shows the
 * letters that come.
 */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChatActivityTest extends PeopleTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void chatsWithAUserNotCachedYet() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        LoginStateManager.getInstance().setPhoneBound(true); // as the bind-phone page does
        OneToOneChatActivity page = start(intent(OneToOneChatActivity.class).putExtra("groupId", bob.uid));
        waitFor(() -> texts(page).startsWith("Bob | "));
        // the title bar at the top holds its pieces in one row: back, the name, the filter and the details
        View bar = page.findViewById(R.id.top_bar);
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        assertTrue(at[1] < 48);
        for (int id : new int[]{R.id.left_text, R.id.title, R.id.screening_icon, R.id.details_icon}) {
            assertTrue(page.getResources().getResourceEntryName(id), inside(page.findViewById(id), bar));
        }

        List<StudioRoutes.Msg> letter = server.studio.getMessages(ann.uid.compareTo(bob.uid) < 0
                ? ann.uid + "|" + bob.uid : bob.uid + "|" + ann.uid);
        send(page, "  ");
        send(page, "你好，想请教均线");
        send(page, "明天开盘见");
        waitFor(() -> letter.size() == 2);
        assertEquals("你好，想请教均线", letter.get(0).msg);
        assertEquals(bob.uid, letter.get(1).recv);
        // the page's own list shows what was sent
        waitFor(() -> texts(page).contains("你好，想请教均线 | Ann | 明天开盘见"));

        // Bob's row of the message page's private letters opens the chat, whose details icon opens its settings:
        // their not-disturb switch holds on reopening (the server keeps it)
        android.app.Activity chats = start(intent(MessageActivity.class));
        StartSupport.shownText(chats.getWindow().getDecorView(), "私信").performClick();
        tapRow(chats, "Bob");
        OneToOneChatActivity chat = start(nextStarted());
        chat.findViewById(R.id.details_icon).performClick();
        Intent details = nextStarted();
        OneToOneChatDetailActivity settings = start(details);
        waitFor(() -> texts(settings).contains("Bob"));
        notDisturb(settings).performClick();
        waitFor(() -> server.people.pushOff.contains(ann.uid + "|" + bob.uid));
        OneToOneChatDetailActivity again = start(details);
        waitFor(() -> texts(again).contains("Bob") && notDisturb(again).isChecked());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSettingsOfAChatJustWrittenInShowTheUserAndKeepAPin() throws Exception {
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        Intent details = settingsOfALetter(login("13900000001", "Ann"), bob);
        // the settings of a chat just written in show its user, and the device keeps the letter under the user's id
        OneToOneChatDetailActivity settings = start(details);
        waitFor(() -> texts(settings).contains("Bob"));
        assertTrue(LeaveMessageDao.hasSession(settings, bob.uid));
        pin(settings).performClick();

        // the pin lives on the device: the reopened settings show it, the private list read anew shows Bob's row pinned,
        // and so do the settings after it
        OneToOneChatDetailActivity again = start(details);
        waitFor(() -> texts(again).contains("Bob") && pin(again).isChecked());
        android.app.Activity chats = start(intent(MessageActivity.class));
        StartSupport.shownText(chats.getWindow().getDecorView(), "私信").performClick();
        waitFor(() -> pinnedRow(chats, "Bob"));
        OneToOneChatDetailActivity last = start(details);
        waitFor(() -> texts(last).contains("Bob") && pin(last).isChecked());
        pin(last).performClick(); // the device keeps pins beyond the test
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSettingsOfAChatOpenedFromTheUsersPageShowHimBlacklisted() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        await(cb -> UserManager.getInstance().changeBlackUser(bob.uid, true, cb));
        assertTrue(server.people.getBlacklisted(ann.uid).contains(bob.uid));
        OneToOneChatDetailActivity settings = settingsFromTheUsersPage(bob);
        assertTrue(blacklist(settings).isChecked());
        // each switch has its word beside it
        for (int word : new int[]{R.string.group_top_title, R.string.open_message_not_disturb, R.string.add_to_blacklist}) {
            assertTrue(texts(settings), texts(settings).contains(settings.getString(word)));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aBlacklistingThatFailsTurnsTheSwitchBack() throws Exception {
        login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        OneToOneChatDetailActivity settings = settingsFromTheUsersPage(bob);
        server.stop(); // the network fails
        blacklist(settings).performClick();
        assertTrue(blacklist(settings).isChecked());
        waitFor(() -> !blacklist(settings).isChecked());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aChatOpenedAgainOnItselfShowsTheLettersThatCome() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        Intent open = intent(OneToOneChatActivity.class).putExtra("groupId", bob.uid);
        ActivityController<OneToOneChatActivity> chat = Robolectric.buildActivity(OneToOneChatActivity.class, open).setup();
        waitFor(() -> texts(chat.get()).startsWith("Bob | "));
        server.stop(); // the network fails, so the chat's loads bring nothing anew
        chat.newIntent(new Intent(open)); // the chat opened again while on top (its new intent)

        // a letter from Bob, as the chat service hands the messages it receives to the app
        StudioMessage letter = new StudioMessage();
        letter.setBody(new TextMessageBody("收盘后聊"));
        letter.setMsgId("m1");
        letter.setSender(bob.uid);
        letter.setReceiver(ann.uid);
        letter.setChatType(StudioMessage.ChatType.Chat);
        letter.setDirection(StudioMessage.Direct.RECEIVE);
        letter.setDeliveryStatus(StudioMessage.Status.SUCCESS);
        letter.setShowType(5);
        letter.setTimestamp(System.currentTimeMillis());
        List<StudioMessage> letters = Collections.singletonList(letter);
        ConversationManager.getInstance().addMessages(letters);
        StudioMessageCenter.getInstance().onMessagesReceived(letters);
        waitFor(() -> texts(chat.get()).contains("收盘后聊"));
    }

    /** Bob's page's leave-message opens the chat with him, whose details icon opens its settings. */
    private OneToOneChatDetailActivity settingsFromTheUsersPage(LocalServer.Account bob) throws Exception {
        LoginStateManager.getInstance().setPhoneBound(true); // as the bind-phone page does
        UserDetailActivity user = start(intent(UserDetailActivity.class).putExtra("theId", bob.uid));
        waitFor(() -> texts(user).contains("Bob"));
        user.findViewById(R.id.leave_message).performClick();
        OneToOneChatActivity chat = start(nextStarted());
        waitFor(() -> texts(chat).startsWith("Bob | "));
        chat.findViewById(R.id.details_icon).performClick();
        OneToOneChatDetailActivity settings = start(nextStarted());
        waitFor(() -> texts(settings).contains("Bob"));
        return settings;
    }

    /** The writer opens a chat with the user (not cached yet), writes to him, and taps its details icon: the settings' intent. */
    private Intent settingsOfALetter(LocalServer.Account writer, LocalServer.Account user) throws Exception {
        LoginStateManager.getInstance().setPhoneBound(true); // as the bind-phone page does
        OneToOneChatActivity page = start(intent(OneToOneChatActivity.class).putExtra("groupId", user.uid));
        waitFor(() -> texts(page).startsWith(user.nickname + " | "));
        send(page, "你好");
        waitFor(() -> server.studio.getMessages(writer.uid.compareTo(user.uid) < 0 ? writer.uid + "|" + user.uid
                : user.uid + "|" + writer.uid).size() == 1);
        page.findViewById(R.id.details_icon).performClick();
        return nextStarted();
    }

    /** Whether the row of the message page's list that shows the name has the pinned background. */
    private static boolean pinnedRow(android.app.Activity chats, String name) {
        View row = StartSupport.shownText(chats.getWindow().getDecorView(), name);
        while (row != null && !(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row != null && shadowOf(row.findViewById(R.id.studio_content_area).getBackground()).getCreatedFromResId()
                == R.drawable.list_item_top_background;
    }

    /** Whether the view has a size and lies within the bar on the screen. */
    private static boolean inside(View view, View bar) {
        int[] v = new int[2];
        int[] b = new int[2];
        view.getLocationOnScreen(v);
        bar.getLocationOnScreen(b);
        return view.getWidth() > 0 && view.getHeight() > 0 && v[0] >= b[0] && v[1] >= b[1]
                && v[0] + view.getWidth() <= b[0] + bar.getWidth() && v[1] + view.getHeight() <= b[1] + bar.getHeight();
    }

    private static CompoundButton pin(OneToOneChatDetailActivity page) {
        return (CompoundButton) ((ViewGroup) page.findViewById(R.id.group_top_switcher)).getChildAt(0);
    }

    private static CompoundButton blacklist(OneToOneChatDetailActivity page) {
        return (CompoundButton) ((ViewGroup) page.findViewById(R.id.group_add_to_blacklist)).getChildAt(0);
    }

    private static CompoundButton notDisturb(OneToOneChatDetailActivity page) {
        return (CompoundButton) ((ViewGroup) page.findViewById(R.id.group_message_not_disturb)).getChildAt(0);
    }

    private static void send(OneToOneChatActivity page, String text) {
        ((EditText) page.findViewById(R.id.message_content)).setText(text);
        page.findViewById(R.id.send).performClick();
        StartSupport.idle();
    }
}
