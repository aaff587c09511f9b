/*
 * Tests gestures on message rows in the room. The first test sends a message as the host and works
 * on his own outgoing row. A long press gives a popup whose copy puts the text on the clipboard,
 * and two quick taps start FullScreenMessageActivity with that text. The second test has the host
 * post from another device. The viewer then long-presses the incoming row, chooses reply and
 * sends. The server's second message carries the reply text and an extp that contains "114" and
 * the host's id.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.studioroom.FullScreenMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Acting on a message in the room: a long press offers copy (the text goes to the clipboard) and
 * a double tap opens the text full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRowTest extends StudioTestBase {

    @Test
    public void aMessageIsCopiedByLongPressAndOpenedFullScreenByDoubleTap() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g1010", "Alpha Room", "topic A", host, "Host One");
        Activity room = openRoom("g1010");
        sendText(room, "hello full");
        // The sent text shows in an outgoing row, send_message, once it is in the list.
        waitFor(() -> findShown(room.getWindow().getDecorView(), R.id.send_message) != null);
        View text = findShown(room.getWindow().getDecorView(), R.id.send_message);

        // Retries the long press until a popup window exists, since the row may not take it at
        // once.
        waitFor(() -> text.performLongClick() && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello full", clipboard.getText().toString());

        // Two down/up pairs 100 ms apart, each press lasting 30 ms, are close enough together to
        // count as a double tap.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            text.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 30, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        // Runs pending work so that the double tap's activity start is recorded before it is read.
        StartSupport.idle();
        Intent full = nextStarted();
        assertEquals(FullScreenMessageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("hello full", full.getStringExtra("messageContentString"));
    }

    @Test
    public void aViewerRepliesToTheHostsMessageFromItsLongPressMenu() throws Exception {
        com.jalrevo.moerfinance.i.user.UserProfile hostDevice = loginAnswer("13800000001", "Host One");
        String host = hostDevice.getId();
        server.studio.addStudio("g1020", "Alpha Room", "topic A", host, "Host One");
        // The host's message must be in the room before the viewer opens it; 200 is the send
        // call's HTTP status.
        assertEquals(200, sendFromAnotherDevice(hostDevice.getToken(), "g1020", "good morning"));

        logIn("13800000002", "Viewer Two");
        Activity viewer = openRoom("g1020");
        waitFor(() -> findShown(viewer.getWindow().getDecorView(), R.id.receive_message) != null);
        // Waiting for the sender's name on the row makes sure his record is loaded before the long
        // press.
        waitFor(() -> "Host One".equals(((android.widget.TextView) findShown(viewer.getWindow().getDecorView(), R.id.user_name)).getText().toString()));
        findShown(viewer.getWindow().getDecorView(), R.id.receive_message).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.reply).performClick();
        android.widget.EditText input = viewer.findViewById(R.id.message_content);
        // Reply puts the replied-to name into the input's hint; the input text itself stays for
        // the answer.
        assertEquals("回复Host One", input.getHint().toString());
        sendText(viewer, "thanks");
        // The first of the two messages is the host's greeting and the second is the reply.
        waitFor(() -> server.studio.getMessages("g1020").size() == 2);
        server.StudioRoutes.Msg reply = server.studio.getMessages("g1020").get(1);
        assertEquals("thanks", reply.msg);
        // The reply's extp must hold the quoted "114" value and the host's id.
        org.junit.Assert.assertTrue(reply.extp.contains("\"114\"") && reply.extp.contains(host));
    }
}
