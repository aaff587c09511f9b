/*
 * Three tests over the rooms that seedRooms puts on the local server, each run as the viewer it
 * leaves logged in. Each test opens a list screen, waits until Gamma Room shows, and taps a row
 * with tapRow. It then checks either the groupId of the room screen that starts or the messages
 * the server stored for g430.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.contacts.StudioContactsActivity;
import com.jalrevo.moerfinance.studio.discovery.StudioDiscoveryActivity;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * My studios (StudioContactsActivity without share extras, then with the share extras ShareDialog
 * builds) and the discovery list (StudioDiscoveryActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class StudioContactsTest extends StudioTestBase {

    /**
     * Logs in the host and then the viewer, so the viewer stays the app's user for the
     * subscription and every screen after it. Alpha and Gamma belong to the host, Beta to the
     * viewer, and the viewer's uid is returned.
     */
    private String seedRooms() throws Exception {
        String host = logIn("13800000001", "Host One");
        String viewer = logIn("13800000002", "Viewer Two");
        server.studio.addStudio("g410", "Alpha Room", "topic A", host, "Host One");
        server.studio.addStudio("g420", "Beta Room", "topic B", viewer, "Viewer Two");
        server.studio.addStudio("g430", "Gamma Room", "topic C", host, "Host One");
        // The viewer's only subscription, so Gamma has one subscriber and the other rooms have
        // none.
        await(cb -> StudioManager.getInstance().subscribeStudio("g430", cb));
        return viewer;
    }

    @Test
    public void myStudiosAreTheRoomsIHostOrSubscribedToAndATapOpensOne() throws Exception {
        seedRooms();
        // The viewer opens Alpha without subscribing to it, which is why Alpha must be missing
        // from the list below.
        openRoom("g410");
        Activity contacts = open(new Intent(RuntimeEnvironment.getApplication(), StudioContactsActivity.class));
        waitFor(() -> StartSupport.visibleTexts(contacts).contains("Gamma Room"));
        List<String> texts = StartSupport.visibleTexts(contacts);
        // Beta appears because the viewer hosts it, and Gamma because he subscribed to it.
        assertTrue(texts.contains("Beta Room"));
        assertFalse(texts.contains("Alpha Room"));
        tapRow(contacts.getWindow().getDecorView(), "Gamma Room");
        Intent next = nextStarted();
        assertEquals(StudioRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g430", next.getStringExtra("groupId"));
    }

    /**
     * The fixed 360x640dp screen gives the dialog real positions, which the getTop comparison
     * relies on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void contentIsSharedIntoAChosenStudioAndWithoutAContentIdATapOpensIt() throws Exception {
        seedRooms();
        // These are the share extras. A non-empty moerContentId makes a row tap ask for
        // confirmation before sending.
        Intent share = new Intent(RuntimeEnvironment.getApplication(), StudioContactsActivity.class)
                .putExtra("moerShare", "10").putExtra("moerContentId", "art-1").putExtra("share_name", "Ann回答了“Why”");
        Activity contacts = open(share);
        waitFor(() -> StartSupport.visibleTexts(contacts).contains("Gamma Room"));
        tapRow(contacts.getWindow().getDecorView(), "Gamma Room");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Cancel and Determine stand side by side as buttons, their words readable on them
        for (int id : new int[] {R.id.cancel, R.id.determine}) {
            android.widget.TextView button = dialog.findViewById(id);
            // The background must be a GradientDrawable in its current state, and its colour
            // list's default colour is the one compared.
            int back = ((android.graphics.drawable.GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
            // Each relative luminance is raised by 0.05, and the lighter value is divided by the
            // darker one. For example, white text (1.05) on black (0.05) gives 21, while anything
            // under 4.5 fails.
            double text = android.graphics.Color.luminance(button.getCurrentTextColor()) + 0.05, under = android.graphics.Color.luminance(back) + 0.05;
            assertTrue(Math.max(text, under) / Math.min(text, under) >= 4.5);
        }
        // Equal tops mean that both buttons sit in one row.
        assertEquals(dialog.findViewById(R.id.cancel).getTop(), dialog.findViewById(R.id.determine).getTop());
        dialog.findViewById(R.id.determine).performClick();
        // The screen finishes itself once the share is sent, so the toast and the stored message
        // are checked only after that.
        waitFor(contacts::isFinishing);
        assertEquals(contacts.getString(com.jalrevo.pay.R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.studio.getMessages("g430").size());
        // The content id travels in the stored message's extp field.
        assertTrue(server.studio.getMessages("g430").get(0).extp.contains("art-1"));

        // This is a copy of the share intent with an empty content id. Here the tap opens the room
        // instead, and the count staying at 1 shows nothing more was sent.
        Activity plain = open(new Intent(share).putExtra("moerContentId", ""));
        waitFor(() -> StartSupport.visibleTexts(plain).contains("Gamma Room"));
        tapRow(plain.getWindow().getDecorView(), "Gamma Room");
        assertEquals(StudioRoomActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, server.studio.getMessages("g430").size());
    }

    @Test
    public void discoveryListsTheRooms() throws Exception {
        seedRooms();
        Activity discovery = open(new Intent(RuntimeEnvironment.getApplication(), StudioDiscoveryActivity.class));
        waitFor(() -> StartSupport.visibleTexts(discovery).contains("Gamma Room"));
        List<String> texts = StartSupport.visibleTexts(discovery);
        // By subscribers: Gamma has one, the others none.
        assertTrue(texts.indexOf("Gamma Room") < texts.indexOf("Alpha Room"));
        assertTrue(texts.contains("Beta Room"));
        // Alpha Room maps back to g410 in the discovery list as well.
        tapRow(discovery.getWindow().getDecorView(), "Alpha Room");
        Intent next = nextStarted();
        assertEquals("g410", next.getStringExtra("groupId"));
    }
}
