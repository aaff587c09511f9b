package com.jalrevo.moerfinance.mainpage.content.message;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login.api.LoginStateManager;
import com.jalrevo.moerfinance.group.OneToOneChatActivity;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The messages of the "mine" tab: a private letter another user wrote shows under its writer, and the catalog of
 * notices shows a list's latest message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends MainPageTestBase {

    @Test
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
    }
}
