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
}
