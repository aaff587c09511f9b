/*
 * Drives GroupDetailInfoActivity against the local server, always for group g2. The open helper
 * sets the four extras, and submit types into the page's input and taps the title bar's right
 * button. Checks follow the server's group record as it changes, the page closing after a save,
 * and stored texts cut to the editor's length when it opens.
 */
package com.jalrevo.moerfinance.group.Detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.group.GroupDetailActivity;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/**
 * A group's text fields and members, as the group page opens its editor (infoType, groupId, groupEditContent,
 * isEdit): the host renames the group and sets its notice (an empty or unchanged text is refused on the page),
 * and the member list shows the group's members to a user who joined it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailInfoActivityTest extends PeopleTestBase {

    /**
     * The infoType codes used here are 101 for the name, 102 for the notice, 103 for the
     * description and 104 for the member list.
     */
    private GroupDetailInfoActivity open(int infoType, String content, boolean edit) throws Exception {
        return start(intent(GroupDetailInfoActivity.class).putExtra("infoType", infoType).putExtra("groupId", "g2")
                .putExtra("groupEditContent", content).putExtra("isEdit", edit));
    }

    private static void submit(GroupDetailInfoActivity page, String text) {
        // find returns the first EditText under the decor view, which the test takes as the page's
        // single input.
        EditText input = find(page.getWindow().getDecorView(), EditText.class);
        input.setText(text);
        // The right button lives in the pay module's resources, so its id comes from that R.
        page.findViewById(com.jalrevo.pay.R.id.right).performClick();
    }

    @Test
    public void editsTheTextsAndListsTheMembers() throws Exception {
        LocalServer.Account alice = login("13900000004", "Alice");
        server.people.addGroup("g2", "短线群", alice.uid);

        GroupDetailInfoActivity name = open(101, "短线群", true);
        // An empty name is refused with a toast, and nothing reaches the server.
        submit(name, "");
        assertEquals(name.getString(com.jalrevo.pay.R.string.studio_edit_content_empty_error), ShadowToast.getTextOfLatestToast());
        submit(name, "短线群");
        submit(name, "短线交流群");
        // Saving is asynchronous, so the server record is polled until the new name appears.
        waitFor(() -> "短线交流群".equals(server.people.getGroup("g2").name));
        // The page finishes itself once the save succeeds.
        waitFor(name::isFinishing);

        GroupDetailInfoActivity notice = open(102, "", true);
        submit(notice, "明早九点开盘直播");
        waitFor(() -> "明早九点开盘直播".equals(server.people.getGroup("g2").notice));

        // Bob becomes the current user and has not joined g2 yet.
        login("13900000002", "Bob");
        GroupDetailActivity group = start(intent(GroupDetailActivity.class).putExtra("groupId", "g2"));
        waitFor(() -> texts(group).contains("短线交流群"));
        group.findViewById(R.id.join_group).performClick();
        // Joining starts a further page; waiting for it makes sure the join went through before
        // the member list opens.
        StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication());
        GroupDetailInfoActivity members = open(104, "短线交流群", false);
        waitFor(() -> texts(members).contains("Bob"));
        // The page's text is passed as the failure message, so a miss shows what the list did
        // contain.
        assertTrue(texts(members), texts(members).contains("Alice"));
    }

    @Test
    public void aStoredNameOverTenOpensCutToTen() throws Exception {
        LocalServer.Account alice = login("13900000004", "Alice");
        // The stored name has 11 characters; the editor opens showing the first 10.
        server.people.addGroup("g2", "价值投资长线交流讨论群", alice.uid);
        GroupDetailInfoActivity name = open(101, "价值投资长线交流讨论群", true);
        assertEquals("价值投资长线交流讨论", find(name.getWindow().getDecorView(), EditText.class).getText().toString());
    }

    @Test
    public void aStoredDescriptionOverAHundredOpensCutToAHundred() throws Exception {
        // The 14-character phrase repeated 8 times gives 112 characters, cut to the first 100.
        String description = "长线价值投资，每日盘后复盘。".repeat(8);
        GroupDetailInfoActivity page = open(103, description, true);
        assertEquals(description.substring(0, 100), find(page.getWindow().getDecorView(), EditText.class).getText().toString());
    }
}
