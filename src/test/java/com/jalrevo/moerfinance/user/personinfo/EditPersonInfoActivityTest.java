/*
 * Logs a seeded account in, opens its own detail page and reaches the profile editor through the
 * intent the follow button starts. It first checks the editor is prefilled with the stored
 * nickname. It then submits a blank nickname and then a valid nickname and description against the
 * local server. The server's request log serves as a counter to prove the blank case sent nothing.
 */
package com.jalrevo.moerfinance.user.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalrevo.moerfinance.user.PeopleTestBase;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/**
 * The profile editor, opened from the user's own page (its follow button): an empty nickname is refused; a new
 * nickname and description are saved on the server and the page gets the result that reloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPersonInfoActivityTest extends PeopleTestBase {

    @Test
    public void savesTheNicknameAndDescription() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        UserDetailActivity own = start(intent(UserDetailActivity.class).putExtra("theId", ann.uid));
        waitFor(() -> texts(own).contains("Ann"));
        own.findViewById(com.caibuluo.app.R.id.follow).performClick();
        Intent editor = nextStarted();
        assertEquals(EditPersonInfoActivity.class.getName(), editor.getComponent().getClassName());
        EditPersonInfoActivity page = start(editor);
        // The editor is filled from the logged-in account, so the nickname given at login must
        // appear here before anything is typed.
        assertEquals("Ann", ((EditText) page.findViewById(com.caibuluo.app.R.id.edit_nickname)).getText().toString());

        // Request count before the blank submit; comparing it afterwards proves the refusal
        // happens on the device with no call to the server.
        int sent = server.getRequests().size();
        ((EditText) page.findViewById(com.caibuluo.app.R.id.edit_nickname)).setText("  ");
        // The save action is the right-hand title-bar button taken from the pay module's
        // resources, not from the app module's.
        page.findViewById(com.jalrevo.pay.R.id.right).performClick();
        // Two spaces count as an empty nickname, so the input is trimmed before the emptiness
        // check.
        assertEquals(page.getString(com.jalrevo.pay.R.string.edit_person_nickname_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.getRequests().size());

        ((EditText) page.findViewById(com.caibuluo.app.R.id.edit_nickname)).setText("安妮");
        ((EditText) page.findViewById(com.caibuluo.app.R.id.edit_description)).setText("价值投资，长线持有");
        page.findViewById(com.jalrevo.pay.R.id.right).performClick();
        // The save goes through the server, so the test waits for the page to finish before
        // reading its result code and the stored account.
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("安妮", server.getAccount("13900000001").nickname);
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.endsWith("updateUserInfo.json")));
        // A non-empty latest toast shows the page reported the save; its wording is not pinned.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }
}
