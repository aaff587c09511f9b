/*
 * Builds a ShareDialog directly with share type 5 and a group id, taps its chat-room channel, and
 * returns the next activity intent started on the application. The same page and group are shared
 * twice: first while logged out, when the started intent must be the login page, then after a
 * login, when it must be the room picker with the share type and the content id as extras.
 */
package com.jalrevo.moerfinance.socialshare;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.contacts.StudioContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing a group into a chat room from its share sheet (built as the group page builds it): the chat-room channel
 * asks a logged-out user to log in, and opens the room picker with the group as the shared content for a logged-in
 * one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToStudioTest extends LocalServerTestBase {

    /**
     * Walks the whole view tree and clicks the parent row of each TextView that reads 星河聊天室. The
     * walk goes on after a match, so every row with that label is clicked.
     */
    private static void tapChatRoomChannel(View view) {
        if (view instanceof TextView && "星河聊天室".equals(((TextView) view).getText().toString())) {
            ((View) view.getParent()).performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tapChatRoomChannel(((ViewGroup) view).getChildAt(i));
        }
    }

    private static Intent shareGroup(Activity page, String groupId) throws Exception {
        new ShareDialog.ShareDialogBuilder(page).setTitle("价值投资群").setContent("价值投资群")
                .setLink("https://www.appsite.example/group.htm?id=" + groupId).setShareType("5").setContentId(groupId).show();
        tapChatRoomChannel(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The click's effect is read as the next started intent and not as a change to the dialog,
        // so the assertions check only that intent's component and extras.
        return StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chatRoomChannelOpensTheRoomPicker() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSteps.loggedOut();
        assertEquals(LoginActivity.class.getName(), shareGroup(page, "g1").getComponent().getClassName());

        server.addAccount("13800138000", "abc123", "小明");
        LoginSteps.logIn("13800138000", "abc123");
        Intent picker = shareGroup(page, "g1");
        assertEquals(StudioContactsActivity.class.getName(), picker.getComponent().getClassName());
        // The share type given to setShareType and the id given to setContentId arrive as the
        // moerShare and moerContentId extras.
        assertEquals("5", picker.getStringExtra("moerShare"));
        assertEquals("g1", picker.getStringExtra("moerContentId"));
    }
}
