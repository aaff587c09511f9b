package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * A message the host sends from his own device (im/sendmsg with his login token) reaches a viewer
 * who has the room open, through the server's state and the app's chat service.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageTest extends StudioTestBase {

    @Test
    public void theHostsMessageFromHisDeviceShowsInTheViewersOpenRoom() throws Exception {
        com.jalrevo.moerfinance.i.user.UserProfile host = loginAnswer("13800000001", "Host One");
        server.studio.addStudio("g910", "Alpha Room", "topic A", host.getId(), "Host One");
        logIn("13800000002", "Viewer Two");
        await(cb -> StudioManager.getInstance().subscribeStudio("g910", cb));
        Activity room = openRoom("g910");
        String viewerToken = server.getAccount("13800000002").token;
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.endsWith("chat/pull") && viewerToken.equals(r.uid)));

        assertEquals(200, sendFromAnotherDevice(host.getToken(), "g910", "live from the host"));
        waitFor(() -> StartSupport.visibleTexts(room).contains("live from the host"));
    }
}
