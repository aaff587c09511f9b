/*
 * Tests picture messages in both directions. The first test opens the room through
 * StudioRoomFetchStudioActivity and builds the room activity under its own controller, so it can
 * be paused and resumed. It picks the album entry, then stands in for the album's result by adding
 * an image to ImageSelection.selectedImages and resuming. The room uploads the image, sends a
 * message of type "2" whose text holds an im/file/ url, and clears the selection. The second test
 * has the host send a picture url into two rooms from another device. It checks that the viewer's
 * incoming row and the host's own outgoing row both tag their image view with that url.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.image.ImageItem;
import com.jalrevo.moerfinance.core.image.ImageSelection;
import com.jalrevo.moerfinance.photoalbum.ImageFileActivity;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A picture chosen in the album from the room's picture entry is uploaded and sent into the room
 * (im/upload, then im/sendmsg with its url).
 */
@RunWith(RobolectricTestRunner.class)
public class PictureMessageTest extends StudioTestBase {

    @Test
    public void aPictureChosenInTheAlbumIsSentIntoTheRoom() throws Exception {
        // The album entry needs storage write permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g1210", "Alpha Room", "topic A", host, "Host One");
        open(com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity.createIntent(RuntimeEnvironment.getApplication(), "g1210"));
        // The fetch activity starts the real room, and its intent is taken so the room runs under
        // this test's controller.
        Intent roomIntent = nextStarted();
        ActivityController<? extends Activity> controller = org.robolectric.Robolectric.buildActivity(
                com.jalrevo.moerfinance.studio.studioroom.StudioRoomActivity.class, roomIntent).setup();
        Activity room = controller.get();
        // Waits until the room cache for g1210 has an entry keyed by the host's id before acting
        // on the room.
        waitFor(() -> com.jalrevo.moerfinance.core.studio.StudioManager.getInstance().getRoomCache("g1210").containsKey(host));

        room.findViewById(R.id.picture_container).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.popup_menus);
        // Item 1 of the picture menu is the album entry, which starts ImageFileActivity.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertEquals(ImageFileActivity.class.getName(), nextStarted().getComponent().getClassName());

        // What the album leaves when the user picks a picture and comes back.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Only the first four bytes of a PNG header are written, enough for a file to exist
            // and be uploaded.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ImageItem item = new ImageItem();
        item.imagePath = picture.getPath();
        ImageSelection.selectedImages.add(item);
        // The room picks up the selection on resume, as it would when coming back from the album.
        controller.pause().resume();
        waitFor(() -> server.studio.getMessages("g1210").size() == 1);
        assertEquals("2", server.studio.getMessages("g1210").get(0).msgType);
        assertTrue(server.studio.getMessages("g1210").get(0).msg.contains("im/file/"));
        // selectedImages is a static list; the room empties it after sending, so nothing carries
        // over to a later send or test.
        assertTrue(ImageSelection.selectedImages.isEmpty());
    }

    @Test
    public void aPictureFromTheServerShowsItsLinkToAViewerAndToItsSender() throws Exception {
        com.jalrevo.moerfinance.i.user.UserProfile hostDevice = loginAnswer("13800000001", "Host One");
        server.studio.addStudio("g1220", "Alpha Room", "topic A", hostDevice.getId(), "Host One");
        server.studio.addStudio("g1230", "Beta Room", "topic B", hostDevice.getId(), "Host One");
        // The url points at the fake server's file route, where an uploaded picture's url would
        // point.
        String url = server.getBaseUrl() + "/v1/group/api/im/file/0";
        // The host sends a picture into each room from his other device, as the room's picture entry sends one.
        for (String gid : new String[] {"g1220", "g1230"}) {
            // msg_type=2 matches the type of the picture sent in the first test, and extp is an
            // empty JSON object, url-encoded.
            callFromAnotherDevice(hostDevice.getToken(), "POST", "/v1/group/api/im/sendmsg", "recv=" + gid
                    + "&msg_type=2&chat_type=2&show_type=1&extp=%7B%7D&msg=" + java.net.URLEncoder.encode(url, "UTF-8"));
        }

        logIn("13800000002", "Viewer Two");
        Activity viewer = openRoom("g1220");
        waitFor(() -> findShown(viewer.getWindow().getDecorView(), R.id.receive_picture) != null);
        // The incoming picture view carries its url as its tag.
        assertEquals(url, findShown(viewer.getWindow().getDecorView(), R.id.receive_picture).getTag());

        // As sender, the host sees his picture in the other room as an outgoing row, send_picture.
        logIn("13800000001", "Host One");
        Activity host = openRoom("g1230");
        waitFor(() -> findShown(host.getWindow().getDecorView(), R.id.send_picture) != null);
        assertEquals(url, findShown(host.getWindow().getDecorView(), R.id.send_picture).getTag());
    }
}
