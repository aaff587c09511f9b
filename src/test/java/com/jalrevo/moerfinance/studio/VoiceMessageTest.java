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
        Activity room = openRoomWithAHostsVoice("g1320");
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

    @Test
    public void aVoiceForTheEarpiecePlaysOnTheEarpieceFromTheFirstPlay() throws Exception {
        // a phone with no headset plugged in: the system's last headset broadcast says so
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        firstVoiceOfTheApp();
        Activity room = openRoomWithAHostsVoice("g1325");
        View bubble = findShown(room.getWindow().getDecorView(), R.id.bubble);
        // the user picks the earpiece in the voice's menu, then plays the voice
        bubble.performLongClick();
        android.widget.TextView route = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.play);
        assertEquals(room.getString(com.jalrevo.pay.R.string.handset_play), route.getText().toString());
        route.performClick();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        bubble.performClick();
        StartSupport.idle();

        assertTrue(com.jalrevo.moerfinance.studio.studioroom.VoicePlayer.playing);
        android.media.AudioManager audio = (android.media.AudioManager) room.getSystemService(android.content.Context.AUDIO_SERVICE);
        org.junit.Assert.assertFalse(audio.isSpeakerphoneOn());
        assertEquals(android.media.AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        bubble.performClick();
        assertEquals(android.media.AudioManager.MODE_NORMAL, audio.getMode());
    }

    /** The voice player and the route as a fresh start of the app has them: nothing played yet, the speaker chosen. */
    private static void firstVoiceOfTheApp() throws Exception {
        java.lang.reflect.Field instance = com.jalrevo.moerfinance.studio.studioroom.VoicePlayer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        com.jalrevo.moerfinance.core.studio.StudioManager.getInstance().setVoiceRoute(2);
        com.jalrevo.moerfinance.core.studio.StudioManager.getInstance().setRouteTipPending(true);
    }

    @Test
    public void aRecordingThatReachesSixtySecondsSaysTimeUpOnce() throws Exception {
        logIn("13800000001", "Host One");
        java.util.concurrent.atomic.AtomicInteger timeUps = new java.util.concurrent.atomic.AtomicInteger();
        java.util.concurrent.CountDownLatch said = new java.util.concurrent.CountDownLatch(1);
        Thread[] loop = new Thread[1];
        com.jalrevo.moerfinance.core.studio.VoiceRecorder[] recorder = new com.jalrevo.moerfinance.core.studio.VoiceRecorder[1];
        // counts what the recorder says and keeps it off the main looper; a second 'time up' stops the recording
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(android.os.Message msg, long uptimeMillis) {
                if (msg.what == 3) {
                    loop[0] = Thread.currentThread();
                    if (timeUps.incrementAndGet() == 2) {
                        recorder[0].stop();
                    }
                    said.countDown();
                }
                return true;
            }
        };
        recorder[0] = new com.jalrevo.moerfinance.core.studio.VoiceRecorder(handler);
        recorder[0].start(RuntimeEnvironment.getApplication());
        // the recording began 61 s ago
        java.lang.reflect.Field startTime = recorder[0].getClass().getDeclaredField("startTime");
        startTime.setAccessible(true);
        startTime.setLong(recorder[0], System.currentTimeMillis() - 61_000);
        said.await();
        loop[0].join();
        assertEquals(1, timeUps.get());
        recorder[0].stop();
    }

    /** What the host's own app does with his recording: uploads it (im/upload) and returns its url. */
    /** The host's voice in a room of theirs, as a viewer opens the room; returns the room once the voice shows. */
    private Activity openRoomWithAHostsVoice(String gid) throws Exception {
        com.jalrevo.moerfinance.i.user.UserProfile host = loginAnswer("13800000001", "Host One");
        server.studio.addStudio(gid, "Alpha Room", "topic A", host.getId(), "Host One");
        sendVoice(host, gid, upload(host));

        logIn("13800000002", "Viewer Two");
        Activity room = openRoom(gid);
        waitFor(() -> findShown(room.getWindow().getDecorView(), R.id.bubble) != null);
        return room;
    }

    private String upload(com.jalrevo.moerfinance.i.user.UserProfile host) throws Exception {
        String answer = callFromAnotherDevice(host.getToken(), "POST", "/v1/group/api/im/upload", "#!AMR voice");
        return new org.json.JSONObject(answer).getJSONObject("data").getString("url");
    }

    /** The host's own app sends the url as a voice message to the room. */
    private void sendVoice(com.jalrevo.moerfinance.i.user.UserProfile host, String gid, String url) throws Exception {
        java.net.HttpURLConnection send = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + "/v1/group/api/im/sendmsg").openConnection();
        send.setRequestMethod("POST");
        send.setDoOutput(true);
        send.setRequestProperty("uid", host.getToken());
        send.getOutputStream().write(("recv=" + gid + "&msg_type=3&chat_type=2&show_type=1&extp=%7B%7D&msg=" + java.net.URLEncoder.encode(url, "UTF-8")).getBytes());
        assertEquals(200, send.getResponseCode());
    }

    @Test
    public void aVoiceAfterOneThatFailedToLoadPlaysItsOwnRecording() throws Exception {
        com.jalrevo.moerfinance.i.user.UserProfile host = loginAnswer("13800000001", "Host One");
        server.studio.addStudio("g1330", "Alpha Room", "topic A", host.getId(), "Host One");
        String lost = server.getBaseUrl() + "/v1/group/api/im/file/lost.amr";
        sendVoice(host, "g1330", lost);
        sendVoice(host, "g1330", upload(host));

        logIn("13800000002", "Viewer Two");
        await(cb -> com.jalrevo.moerfinance.core.studio.StudioManager.getInstance().subscribeStudio("g1330", cb));
        Activity room = openRoom("g1330");
        java.util.List<View> bubbles = new java.util.ArrayList<>();
        waitFor(() -> {
            bubbles.clear();
            collectShown(room.getWindow().getDecorView(), R.id.bubble, bubbles);
            return bubbles.size() == 2;
        });
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        org.robolectric.shadows.ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(lost), new java.io.IOException("not found"));
        bubbles.get(0).performClick();
        StartSupport.idle();
        org.junit.Assert.assertFalse(com.jalrevo.moerfinance.studio.studioroom.VoicePlayer.playing);
        // the player that failed to load it is released, not kept
        org.junit.Assert.assertNull(com.jalrevo.moerfinance.studio.studioroom.VoicePlayer.getInstance().getMediaPlayer());

        bubbles.get(1).performClick();
        StartSupport.idle();
        // the second voice plays its own recording (the file the room downloaded), not nothing or the first one's
        assertTrue(com.jalrevo.moerfinance.studio.studioroom.VoicePlayer.playing);
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(com.jalrevo.moerfinance.studio.studioroom.VoicePlayer.currentSource),
                shadowOf(com.jalrevo.moerfinance.studio.studioroom.VoicePlayer.getInstance().getMediaPlayer()).getDataSource());
        // a message that comes in while it plays redraws the rows, the playing one with its animation
        String viewerToken = server.getAccount("13800000002").token;
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.endsWith("chat/pull") && viewerToken.equals(r.uid)));
        assertEquals(200, sendFromAnotherDevice(host.getToken(), "g1330", "live from the host"));
        waitFor(() -> StartSupport.visibleTexts(room).contains("live from the host"));
        bubbles.get(1).performClick(); // a second tap stops it
    }

    private static void collectShown(View view, int id, java.util.List<View> found) {
        if (view.isShown() && view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collectShown(((android.view.ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
