package com.jalrevo.moerfinance.mainpage.content.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.framework.view.pulltohorizontal.SwipeItemLayout;
import com.jalrevo.moerfinance.login.api.LoginStateManager;
import com.jalrevo.moerfinance.group.OneToOneChatActivity;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The messages of the "mine" tab: a private letter another user wrote shows under its writer, and the catalog of
 * notices shows a list's latest message, on a phone in a row of a row's height. On a phone a chat row shows its name,
 * last message and time, and its menu shows its actions; an open menu stays open while the list comes back unchanged,
 * and a private row's Delete removes it; a group row's not-disturb, once set, reads its close word, also on a new page;
 * the studio list goes on refreshing once a row's menu has closed.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends MainPageTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsAPrivateLetterAndTheMessageCatalog() throws Exception {
        String bob = login("13900000002", "Bob");
        login("13900000003", "Cat");
        LoginStateManager.getInstance().setPhoneBound(true); // as the bind-phone page does
        Activity chat = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), OneToOneChatActivity.class).putExtra("groupId", bob));
        StartSupport.idle();
        ((EditText) chat.findViewById(R.id.message_content)).setText("明天开盘见");
        chat.findViewById(R.id.send).performClick();
        waitFor(() -> lastRequest("im/sendmsg") != null);
        server.base.addResearchMessage(bob, "价值研究", "1", "1", "a1", "本周策略已更新", "2024-03-01 10:00");

        login("13900000002", "Bob");
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, MINE);
        activity.findViewById(R.id.main_content).findViewById(R.id.message).performClick();
        Activity messages = startNext();
        StartSupport.shownText(messages.getWindow().getDecorView(), "私信").performClick();
        waitFor(() -> StartSupport.visibleTexts(messages).contains("Cat"));
        assertTrue(StartSupport.visibleTexts(messages).contains("明天开盘见"));
        waitFor(() -> StartSupport.shownText(messages.getWindow().getDecorView(), "通知(1)") != null);
        StartSupport.shownText(messages.getWindow().getDecorView(), "通知(1)").performClick();
        waitFor(() -> StartSupport.visibleTexts(messages).contains("本周策略已更新"));
        assertTrue(StartSupport.visibleTexts(messages).contains("研究服务"));
        // on a phone a notice row is a row: its texts within the screen, its unread badge a small mark
        View row = rowWithText(messages.getWindow().getDecorView(), "研究服务");
        assertTrue(row.getHeight() + " high", row.getHeight() <= 80);
        for (int id : new int[]{R.id.portrait, R.id.name, R.id.message_content, R.id.new_message_count, R.id.last_message_time}) {
            assertTrue(messages.getResources().getResourceEntryName(id), onScreen(row.findViewById(id)));
        }
        assertTrue(row.findViewById(R.id.new_message_count).getWidth() <= 30);
        // the notice's text and its time read on the row's ground drawn under them
        int ground = groundRightOf(messages, row.findViewById(R.id.message_content));
        for (int id : new int[]{R.id.message_content, R.id.last_message_time}) {
            TextView text = row.findViewById(id);
            assertTrue(messages.getResources().getResourceEntryName(id), androidx.core.graphics.ColorUtils.calculateContrast(text.getCurrentTextColor(), ground) >= 3);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aChatRowShowsItsNameLastMessageAndTimeAndItsMenuItsActions() throws Exception {
        String bob = login("13900000002", "Bob");
        login("13900000003", "Cat");
        LoginStateManager.getInstance().setPhoneBound(true);
        Activity chat = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), OneToOneChatActivity.class).putExtra("groupId", bob));
        ((EditText) chat.findViewById(R.id.message_content)).setText("收盘后见");
        chat.findViewById(R.id.send).performClick();
        waitFor(() -> lastRequest("im/sendmsg") != null);

        login("13900000002", "Bob");
        Activity messages = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        StartSupport.shownText(messages.getWindow().getDecorView(), "私信").performClick();
        waitFor(() -> rowWithText(messages.getWindow().getDecorView(), "Cat") != null);
        SwipeItemLayout row = (SwipeItemLayout) rowWithText(messages.getWindow().getDecorView(), "Cat");
        assertEquals("收盘后见", ((TextView) row.findViewById(R.id.last_message)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.last_message_time)).getText().length() > 0);
        for (int id : new int[]{R.id.studio_name, R.id.last_message, R.id.last_message_time}) {
            assertTrue(messages.getResources().getResourceEntryName(id), onScreen(row.findViewById(id)));
        }
        assertFalse(onScreen(row.findViewById(R.id.studio_action_delete)));

        // the menu (for a private chat delete alone: bindActions hides not-disturb and pin for its type)
        row.openImmediately();
        assertTrue(onScreen(row.findViewById(R.id.studio_action_delete)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRowsMenuStaysOpenWhileTheListComesBackUnchangedAndDeleteRemovesAPrivateRow() throws Exception {
        String bob = login("13900000002", "Bob");
        String cat = write("13900000003", "Cat", bob, "午后再聊");
        String dan = write("13900000004", "Dan", bob, "明早见"); // (a chat the other tests of the class don't have: the device keeps it hidden)
        server.people.addGroup("g55", "短线群", cat).members.add(bob);
        login("13900000002", "Bob");
        Activity messages = openStudioList("短线群");
        View page = messages.getWindow().getDecorView();

        // a group row's menu stays open: the list's poll pauses while it is open
        SwipeItemLayout group = (SwipeItemLayout) rowWithText(page, "短线群");
        group.openImmediately();
        StartSupport.idleFor(Duration.ofSeconds(10));
        assertTrue(group.isOpen());

        // a private row's menu stays open over the list's next read; its Delete removes the row, also on a new page
        StartSupport.shownText(page, "私信").performClick();
        waitFor(() -> rowWithText(page, "Dan") != null);
        SwipeItemLayout row = (SwipeItemLayout) rowWithText(page, "Dan");
        assertTrue(staysOpen(row, dan, Duration.ofSeconds(5)));
        row.findViewById(R.id.studio_action_delete).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // on to the list's next read
            return rowWithText(page, "Dan") == null;
        });
        Activity again = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        StartSupport.shownText(again.getWindow().getDecorView(), "私信").performClick();
        waitFor(() -> rowWithText(again.getWindow().getDecorView(), "Cat") != null);
        assertNull(rowWithText(again.getWindow().getDecorView(), "Dan"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aGroupRowsNotDisturbReadsItsCloseWordOnceSetAlsoOnANewPage() throws Exception {
        String cat = login("13900000003", "Cat");
        String bob = login("13900000002", "Bob");
        server.people.addGroup("g56", "长线群", cat).members.add(bob);
        Activity messages = openStudioList("长线群");
        String close = messages.getString(com.jalrevo.pay.R.string.close_message_not_disturb);
        SwipeItemLayout row = (SwipeItemLayout) rowWithText(messages.getWindow().getDecorView(), "长线群");
        row.openImmediately();
        row.findViewById(R.id.message_not_disturb).performClick();
        waitFor(() -> server.people.pushOff.contains(bob + "|g56"));
        // once the menu closed, the list's next reads bring the item's close word, and so does a new page
        row.closeImmediately();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return close.contentEquals(((TextView) rowWithText(messages.getWindow().getDecorView(), "长线群").findViewById(R.id.message_not_disturb)).getText());
        });
        Activity again = openStudioList("长线群");
        assertEquals(close, ((TextView) rowWithText(again.getWindow().getDecorView(), "长线群").findViewById(R.id.message_not_disturb)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theStudioListGoesOnRefreshingOnceARowsMenuHasClosed() throws Exception {
        String cat = login("13900000003", "Cat");
        String bob = login("13900000002", "Bob");
        server.people.addGroup("g57", "波段群", cat).members.add(bob);
        Activity messages = openStudioList("波段群");
        View page = messages.getWindow().getDecorView();
        SwipeItemLayout row = (SwipeItemLayout) rowWithText(page, "波段群");
        // a row's menu opened and closed; once the list's read that this asks is in, a chat comes on the server
        ChatSession kept = StudioManager.getInstance().findChat("g57");
        row.openImmediately();
        row.closeImmediately();
        waitFor(() -> StudioManager.getInstance().findChat("g57") != kept && RetrofitFactory.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        server.people.addGroup("g58", "打板群", cat).members.add(bob);
        // it shows after the list's 10 s poll
        StartSupport.idleFor(Duration.ofSeconds(10));
        waitFor(() -> rowWithText(page, "打板群") != null);
    }

    /** Opens the message page on its studio list (工作室) and waits for the named chat's row. */
    private static Activity openStudioList(String chat) throws Exception {
        Activity messages = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        waitFor(() -> rowWithText(messages.getWindow().getDecorView(), chat) != null);
        return messages;
    }

    /** Opens the row's menu, lets the looper's clock run on, and tells whether the menu is open once the list's next answer was read. */
    private static boolean staysOpen(SwipeItemLayout row, String chatId, Duration on) throws Exception {
        ChatSession kept = StudioManager.getInstance().findChat(chatId);
        row.openImmediately();
        StartSupport.idleFor(on);
        waitFor(() -> StudioManager.getInstance().findChat(chatId) != kept);
        StartSupport.idleFor(Duration.ofMillis(100));
        return row.isOpen();
    }

    /** The writer (logged in) writes the text to the user from their chat; returns the writer's id. */
    private String write(String mobile, String name, String to, String text) throws Exception {
        String writer = login(mobile, name);
        LoginStateManager.getInstance().setPhoneBound(true);
        Activity chat = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), OneToOneChatActivity.class).putExtra("groupId", to));
        ((EditText) chat.findViewById(R.id.message_content)).setText(text);
        chat.findViewById(R.id.send).performClick();
        waitFor(() -> !server.studio.getMessages(writer.compareTo(to) < 0 ? writer + "|" + to : to + "|" + writer).isEmpty());
        return writer;
    }

    /** The colour drawn on the screen at the right end of the view (past a short text's words), as a phone draws it. */
    private static int groundRightOf(Activity activity, View view) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return screen.getPixel(at[0] + view.getWidth() - 2, at[1] + view.getHeight() / 2);
    }

    /** Whether the view has a size and lies within the screen's width. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return view.getWidth() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= view.getResources().getDisplayMetrics().widthPixels;
    }
}
