package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomActivity;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudioRoomTest extends StudioTestBase {

    private Activity openRoom(String gid) throws Exception {
        open(StudioRoomFetchStudioActivity.createIntent(RuntimeEnvironment.getApplication(), gid));
        Intent next = nextStarted();
        assertEquals(StudioRoomActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    @Test
    public void theHostsMessageIsTheOneAViewerReads() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g101", "Alpha Room", "topic A", host, "Host One");
        Activity room = openRoom("g101");
        idleUntil(() -> false);
        ((EditText) room.findViewById(R.id.message_content)).setText("hello live");
        room.findViewById(R.id.send).performClick();
        waitFor(() -> server.studio.getMessages("g101").size() == 1);
        room.findViewById(R.id.left).performClick();
        StartSupport.idle();
        assertTrue(room.isFinishing());

        logIn("13800000002", "Viewer Two");
        Activity other = openRoom("g101");
        idleUntil(() -> StartSupport.visibleTexts(other).contains("hello live"));
        System.out.println(StartSupport.visibleTexts(other));
        System.out.println(server.getRequests());
        assertTrue(StartSupport.visibleTexts(other).contains("hello live"));
    }
}
