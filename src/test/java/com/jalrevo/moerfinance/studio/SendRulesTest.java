package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules a room message passes before it is sent (SendMessageChecker, from the room's send
 * button): a free member may not send the same text twice running, and a gagged member gets the
 * gag's notice in the room instead of a sent message.
 */
@RunWith(RobolectricTestRunner.class)
public class SendRulesTest extends StudioTestBase {

    @Test
    public void aFreeViewersRepeatIsRefusedAndAGaggedViewerOnlyGetsTheNotice() throws Exception {
        UserProfile hostDevice = loginAnswer("13800000001", "Host One");
        server.studio.addStudio("g160", "Alpha Room", "topic A", hostDevice.getId(), "Host One");
        String viewer = logIn("13800000002", "Viewer Two");
        Activity room = openRoom("g160");
        sendText(room, "hello");
        waitFor(() -> server.studio.getMessages("g160").size() == 1);
        sendText(room, "hello");
        StartSupport.idleFor(java.time.Duration.ofMillis(500));
        assertEquals(room.getString(R.string.message_is_same), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.studio.getMessages("g160").size());

        // In another room of his, the host had gagged the viewer for 24 hours (from his own device).
        server.studio.addStudio("g170", "Beta Room", "topic B", hostDevice.getId(), "Host One");
        callFromAnotherDevice(hostDevice.getToken(), "POST", "/v1/group/api/mute/add", "gid=g170&uid=" + viewer + "&type=1");
        Activity gagged = openRoom("g170");
        String notice = gagged.getString(R.string.banned_by_the_administrator_for_24_hours);
        sendText(gagged, "still here");
        waitFor(() -> StartSupport.visibleTexts(gagged).contains(notice));
        StartSupport.idleFor(java.time.Duration.ofMillis(500));
        assertEquals(0, server.studio.getMessages("g170").size());
        assertEquals(1, server.studio.getMessages("g160").size());
    }
}
