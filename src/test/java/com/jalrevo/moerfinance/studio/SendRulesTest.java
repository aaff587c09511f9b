package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules a room message passes before it is sent (SendMessageChecker, from the room's send
 * button): a free member may not send the same text twice running, and a member the host gags while
 * he is in the room sends nothing until the host lifts the gag; one who enters a room where he is
 * gagged gets the gag's notice instead of a sent message.
 */
@RunWith(RobolectricTestRunner.class)
public class SendRulesTest extends StudioTestBase {

    @Test
    public void aFreeViewersRepeatIsRefusedAndAGaggedViewerSendsNothingUntilTheGagIsLifted() throws Exception {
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

        // The host gags the viewer for 24 hours from his own device; the viewer's app hears it on its chat connection.
        callFromAnotherDevice(hostDevice.getToken(), "POST", "/v1/group/api/mute/add", "gid=g160&uid=" + viewer + "&type=1");
        waitFor(() -> "1".equals(StudioManager.getInstance().findChat("g160").getMemberInfo().getBanType()));
        sendText(room, "still here");
        StartSupport.idleFor(java.time.Duration.ofMillis(500));
        assertEquals(1, server.studio.getMessages("g160").size());

        callFromAnotherDevice(hostDevice.getToken(), "POST", "/v1/group/api/mute/del", "gid=g160&uid=" + viewer);
        waitFor(() -> "0".equals(StudioManager.getInstance().findChat("g160").getMemberInfo().getBanType()));
        sendText(room, "back again");
        waitFor(() -> server.studio.getMessages("g160").size() == 2);

        server.studio.addStudio("g170", "Beta Room", "topic B", hostDevice.getId(), "Host One");
        callFromAnotherDevice(hostDevice.getToken(), "POST", "/v1/group/api/mute/add", "gid=g170&uid=" + viewer + "&type=1");
        Activity gagged = openRoom("g170");
        String notice = gagged.getString(R.string.banned_by_the_administrator_for_24_hours);
        sendText(gagged, "hello there");
        waitFor(() -> StartSupport.visibleTexts(gagged).contains(notice));
        assertEquals(0, server.studio.getMessages("g170").size());
    }
}
