/*
 * Checks the screen that shows a studio's messages for a stock, run under Robolectric with the
 * studio test base's server and login helpers. The host sends three messages into one studio from
 * another device, then a second user logs in and opens the screen with the second message's id and
 * send time. Messages up to that one must show and the later one must not, and the heading must
 * name the host. Tapping the entrance must start the studio room screen, and opening the screen
 * with no extras must finish it.
 */
package com.jalrevo.moerfinance.preferencestock.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.StudioTestBase;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.StudioRoutes;

/**
 * A studio's messages for a stock (job 19), opened as the stock page's studio item opens it: the room's
 * messages up to the tapped one, a heading naming the host, and the entrance into the room; without a
 * studio the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class StockStudioDynamicActivityTest extends StudioTestBase {

    @Test
    public void theStudiosMessagesUpToTheTappedOneShowAndLeadIntoTheRoom() throws Exception {
        // The host's profile supplies both the owner id given to the studio and the token its
        // messages are sent with.
        UserProfile host = loginAnswer("13800000001", "Host One");
        server.studio.addStudio("g910", "Alpha Room", "topic A", host.getId(), "Host One");
        // Each send must be answered with 200, so a failed send stops the test here rather than
        // showing up later as a missing text.
        assertEquals(200, sendFromAnotherDevice(host.getToken(), "g910", "buy 600000 at the open"));
        assertEquals(200, sendFromAnotherDevice(host.getToken(), "g910", "600000 is up 3%"));
        assertEquals(200, sendFromAnotherDevice(host.getToken(), "g910", "a later message"));
        // The middle message of the three is the cut-off: the assertions below expect the first to
        // show and the third not to.
        StudioRoutes.Msg tapped = server.studio.getMessages("g910").get(1);
        // The viewer logs in only after the sends, so the screen is opened by a user other than
        // the host.
        logIn("13800000002", "Viewer Two");

        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), StockStudioDynamicActivity.class)
                .putExtra("groupId", "g910").putExtra("studio_message_id", tapped.mid)
                .putExtra("studio_message_time", tapped.sendTime).putExtra("name", "Host One"));
        // Waiting on the tapped message's own text lets the load finish before one snapshot of the
        // visible texts is checked.
        waitFor(() -> StartSupport.visibleTexts(page).contains("600000 is up 3%"));
        List<String> texts = StartSupport.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("buy 600000 at the open"));
        assertFalse(texts.toString(), texts.contains("a later message"));
        // The heading is compared with the same string resource formatted with the host's name, so
        // the check follows the resource's wording.
        assertTrue(texts.toString(), texts.contains(page.getString(R.string.entrance_someone_studio, "Host One")));

        page.findViewById(R.id.entrance).performClick();
        Intent room = shadowOf(page).getNextStartedActivity();
        assertEquals(StudioRoomFetchStudioActivity.class.getName(), room.getComponent().getClassName());

        // With no group id in the intent, the screen is expected to close itself at once.
        Activity noStudio = open(new Intent(RuntimeEnvironment.getApplication(), StockStudioDynamicActivity.class));
        assertTrue(noStudio.isFinishing());
    }
}
