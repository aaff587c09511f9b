package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Push to talk in the room: the voice key switches the input to the talk button, which records
 * while held. Here no microphone writes the recording, which the app reports, and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest extends StudioTestBase {

    @Test
    public void holdingTheTalkButtonRecordsAndAnEmptyRecordingIsNotSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g1310", "Alpha Room", "topic A", host, "Host One");
        Activity room = openRoom("g1310");
        room.findViewById(R.id.chat_voice).performClick();
        View talk = room.findViewById(R.id.push_to_talk);
        assertTrue(talk.isShown());

        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(room.getString(com.jalrevo.pay.R.string.loosen_the_end), ((android.widget.TextView) talk).getText().toString());
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
        StartSupport.idle();
        // No file was recorded: the app reads that as a refused microphone.
        assertEquals("没有录音权限", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.studio.getMessages("g1310").size());
    }

    @Test
    public void aVoiceFromTheHostPlaysAndItsRouteSwitchesBetweenSpeakerAndEarpiece() throws Exception {
        com.jalrevo.moerfinance.i.user.UserProfile host = loginAnswer("13800000001", "Host One");
        server.studio.addStudio("g1320", "Alpha Room", "topic A", host.getId(), "Host One");
        // The host's own app uploads his recording (im/upload) and sends its url as a voice message.
        java.net.HttpURLConnection upload = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + "/v1/group/api/im/upload").openConnection();
        upload.setRequestMethod("POST");
        upload.setDoOutput(true);
        upload.setRequestProperty("uid", host.getToken());
        upload.getOutputStream().write("#!AMR voice".getBytes());
        String url = new org.json.JSONObject(new String(upload.getInputStream().readAllBytes())).getJSONObject("data").getString("url");
        java.net.HttpURLConnection send = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + "/v1/group/api/im/sendmsg").openConnection();
        send.setRequestMethod("POST");
        send.setDoOutput(true);
        send.setRequestProperty("uid", host.getToken());
        send.getOutputStream().write(("recv=g1320&msg_type=3&chat_type=2&show_type=1&extp=%7B%7D&msg=" + java.net.URLEncoder.encode(url, "UTF-8")).getBytes());
        assertEquals(200, send.getResponseCode());

        logIn("13800000002", "Viewer Two");
        Activity room = openRoom("g1320");
        waitFor(() -> findShown(room.getWindow().getDecorView(), R.id.bubble) != null);
        View bubble = findShown(room.getWindow().getDecorView(), R.id.bubble);
        String id = server.studio.getMessages("g1320").get(0).mid;
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        bubble.performClick();
        StartSupport.idle();
        assertTrue(com.jalrevo.moerfinance.studio.studioroom.VoicePlayer.playing);
        assertEquals(id, com.jalrevo.moerfinance.studio.studioroom.VoicePlayer.currentVoiceId);

        bubble.performLongClick();
        android.widget.TextView route = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.play);
        String before = route.getText().toString();
        route.performClick();
        bubble.performLongClick();
        route = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.play);
        org.junit.Assert.assertNotEquals(before, route.getText().toString());
    }
}
