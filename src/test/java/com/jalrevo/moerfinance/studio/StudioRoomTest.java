/*
 * Three tests that reach the studio room through its entry screen, StudioRoomFetchStudioActivity,
 * after seeding rooms on the local server. The first checks that the entry forwards a known id to
 * StudioRoomActivity and that an unknown id only finishes the screen with a toast. The second
 * checks the header's right slot for the host and then for a viewer. The third sends as the host,
 * reads the stored message, and reopens the room as a viewer who must load it from the server. It
 * also samples rendered pixels to check text contrast.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomActivity;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.studio.subscribe.StudioSubscribeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StudioRoutes;

/**
 * The studio room from its entry (StudioRoomFetchStudioActivity, as the app's callers start it): the
 * room opens with its host in the header, and a message its host sends is the one a viewer reads.
 */
@RunWith(RobolectricTestRunner.class)
public class StudioRoomTest extends StudioTestBase {

    @Test
    public void aRoomOpensByItsIdAndAnUnknownIdOnlyTellsSo() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g110", "Alpha Room", "topic A", host, "Host One");
        server.studio.addStudio("g120", "Beta Room", "topic B", host, "Host One");
        // Each known id must make the entry screen start the room screen with that id as its
        // groupId extra.
        for (String gid : new String[]{"g110", "g120"}) {
            open(StudioRoomFetchStudioActivity.createIntent(RuntimeEnvironment.getApplication(), gid));
            Intent next = nextStarted();
            assertEquals(StudioRoomActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(gid, next.getStringExtra("groupId"));
        }
        Activity unknown = open(StudioRoomFetchStudioActivity.createIntent(RuntimeEnvironment.getApplication(), "g999"));
        // The looper runs until the entry screen finishes itself. The assertTrue after it fails if
        // the wait ended otherwise.
        idleUntil(unknown::isFinishing);
        assertTrue(unknown.isFinishing());
        assertEquals("直播室不存在", ShadowToast.getTextOfLatestToast());
        // For the unknown id, no room screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The contrast of the text's colour on the middle of the picture under it, 1 to 21. */
    private static double contrast(TextView text, android.view.View under) {
        // The background must be a BitmapDrawable. Only its centre pixel is sampled: for a 100x40
        // picture that is (50, 20). ColorUtils.calculateContrast rejects a background colour that
        // is not fully opaque.
        android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) under.getBackground()).getBitmap();
        return androidx.core.graphics.ColorUtils.calculateContrast(text.getCurrentTextColor(),
                picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHeaderShowsTheHostWithSettingsForTheHostAndSubscribeForAViewer() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g130", "Alpha Room", "topic A", host, "Host One");
        Activity room = openRoom("g130");
        assertEquals("Host One", ((TextView) room.findViewById(R.id.title)).getText().toString());
        // The host gets the settings word in the right slot, while a viewer gets the subscribe
        // word below.
        assertEquals("设置", ((TextView) room.findViewById(R.id.right_text)).getText().toString());

        logIn("13800000002", "Viewer Two");
        Activity viewer = openRoom("g130");
        assertEquals("订阅", ((TextView) viewer.findViewById(R.id.right_text)).getText().toString());
        // the subscribe word stands clear of the icon beside it
        android.graphics.Rect icon = new android.graphics.Rect(), word = new android.graphics.Rect();
        viewer.findViewById(R.id.right_icon).getGlobalVisibleRect(icon);
        viewer.findViewById(R.id.right_text).getGlobalVisibleRect(word);
        // Both rectangles go into the failure message so an overlap can be read off.
        assertFalse(icon + " " + word, android.graphics.Rect.intersects(icon, word));
        viewer.findViewById(R.id.right).performClick();
        Intent next = nextStarted();
        assertEquals(StudioSubscribeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g130", next.getStringExtra("groupId"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHostsMessageIsTheOneAViewerReadsAndAnEmptyOneIsNotSent() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g140", "Alpha Room", "topic A", host, "Host One");
        Activity room = openRoom("g140");
        // Tapping send with the input still empty must give the empty-message toast.
        room.findViewById(R.id.send).performClick();
        StartSupport.idle();
        assertEquals(room.getString(com.jalrevo.pay.R.string.can_not_send_an_empty_message), ShadowToast.getTextOfLatestToast());

        ((EditText) room.findViewById(R.id.message_content)).setText("hello live");
        room.findViewById(R.id.send).performClick();
        waitFor(() -> server.studio.getMessages("g140").size() == 1);
        StudioRoutes.Msg sent = server.studio.getMessages("g140").get(0);
        // The server records the sender as the host's uid, the same one logIn returned.
        assertEquals(host, sent.send);
        assertEquals("hello live", sent.msg);
        // Leaving the room drops its messages from memory: the viewer reads them from the server.
        room.findViewById(R.id.left).performClick();
        StartSupport.idle();
        assertTrue(room.isFinishing());

        // Viewer Three posts over HTTP with his own token without becoming the app's user, and 200
        // is the HTTP status of that request.
        assertEquals(200, sendFromAnotherDevice(loginAnswer("13800000003", "Viewer Three").getToken(), "g140", "a viewer's note"));
        logIn("13800000002", "Viewer Two");
        Activity viewer = openRoom("g140");
        waitFor(() -> StartSupport.visibleTexts(viewer).contains("hello live"));
        // the host's role word and a viewer's text read on what lies under them
        TextView role = (TextView) findShown(viewer.getWindow().getDecorView(), R.id.role_flag);
        // The role flag is measured against its own background picture.
        assertTrue(role.getText() + " " + contrast(role, role), contrast(role, role) >= 4.5);
        waitFor(() -> StartSupport.visibleTexts(viewer).contains("a viewer's note"));
        TextView note = findText(viewer.getWindow().getDecorView(), "a viewer's note");
        // The note is measured against the background of the view that holds it.
        assertTrue("" + contrast(note, (android.view.View) note.getParent()), contrast(note, (android.view.View) note.getParent()) >= 4.5);
        assertTrue(StartSupport.visibleTexts(viewer).contains("Host One"));
        // At least one request path must end in msg/history, which shows the viewer's room loaded
        // its messages from the server.
        assertFalse(server.getRequests().stream().noneMatch(r -> r.path.endsWith("msg/history")));
    }
}
