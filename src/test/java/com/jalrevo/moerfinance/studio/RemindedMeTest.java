/*
 * The host posts into g210 from another device. The viewer long-presses the host's portrait, which
 * fills the input with an @mention, and sends it. Logged in again as the host, RemindedMeActivity
 * for g210 lists that message with the viewer's name, while for g220 it lists nothing from him.
 * The fake server's request log shows when the second room's remindme request has gone out, before
 * the empty check is made.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A viewer mentions the host (long press on the host's portrait in the room) and the host reads it
 * among the messages that mention him (RemindedMeActivity, as the room's reminder opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class RemindedMeTest extends StudioTestBase {

    @Test
    public void aMentionOfTheHostIsListedForHimAndNotInAnotherRoom() throws Exception {
        com.jalrevo.moerfinance.i.user.UserProfile hostDevice = loginAnswer("13800000001", "Host One");
        String host = hostDevice.getId();
        server.studio.addStudio("g210", "Alpha Room", "topic A", host, "Host One");
        server.studio.addStudio("g220", "Beta Room", "topic B", host, "Host One");
        assertEquals(200, sendFromAnotherDevice(hostDevice.getToken(), "g210", "good morning"));

        logIn("13800000002", "Viewer Two");
        Activity viewer = openRoom("g210");
        // The sender's record is loaded when his name shows on the row.
        waitFor(() -> findShown(viewer.getWindow().getDecorView(), R.id.user_name) != null
                && "Host One".equals(((android.widget.TextView) findShown(viewer.getWindow().getDecorView(), R.id.user_name)).getText().toString()));
        // The long press goes on the portrait, not on the message, and inserts the sender's name
        // as a mention.
        findShown(viewer.getWindow().getDecorView(), R.id.portrait).performLongClick();
        EditText input = viewer.findViewById(R.id.message_content);
        assertEquals("@Host One", input.getText().toString());
        input.append(" thanks");
        viewer.findViewById(R.id.send).performClick();
        // Two messages: the host's greeting and the viewer's mention.
        waitFor(() -> server.studio.getMessages("g210").size() == 2);

        logIn("13800000001", "Host One");
        Activity reminded = open(new Intent(RuntimeEnvironment.getApplication(), RemindedMeActivity.class).putExtra("groupId", "g210"));
        waitFor(() -> StartSupport.visibleTexts(reminded).contains("@Host One thanks"));
        assertTrue(StartSupport.visibleTexts(reminded).contains("Viewer Two"));

        Activity none = open(new Intent(RuntimeEnvironment.getApplication(), RemindedMeActivity.class).putExtra("groupId", "g220"));
        // The second remindme request is the one for g220; idling after it lets its answer render
        // before the assertion.
        idleUntil(() -> server.getRequests().stream().filter(r -> r.path.endsWith("im/remindme")).count() == 2);
        StartSupport.idle();
        assertFalse(StartSupport.visibleTexts(none).contains("Viewer Two"));
    }
}
