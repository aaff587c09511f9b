package cn.com.solrinix.kaihu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.jalrevo.moerfinance.openaccount.OpenAccountHelper;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import cn.com.solrinix.kaihu.EssenceKhActivity;

/**
 * The Essence H5 account-opening page: it loads its H5 url, and the page's capture requests through its
 * {@code window.kaihu.startMedia} bridge open the photo page, or the video page, once the user allows what they need;
 * a request without a callback opens nothing. On a phone the photo page's shutter and Cancel lie on the screen, and
 * so do the video preview's Confirm, Re record and Exit recording, which read on the page's ground.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountActivityTest {

    /** A recorder that writes its file, as a device's does; Robolectric's writes none. */
    @Implements(MediaRecorder.class)
    public static class RecorderWritingItsFile extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            super.start();
            try {
                new File(getOutputPath()).createNewFile();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The H5 page's call window.kaihu.startMedia(json). */
    private static void startMedia(WebView web, String json) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("kaihu");
        Method startMedia = bridge.getClass().getMethod("startMedia", String.class);
        startMedia.setAccessible(true);
        startMedia.invoke(bridge, json);
        StartSupport.idle();
    }

    /** The user allows what the page asked for, as the system's permission dialog answers; returns what started then. */
    private static Intent allow(Activity page) {
        Intent request = shadowOf(page).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        return shadowOf(page).getNextStartedActivity();
    }

    /** The record page's clock (System.currentTimeMillis) is the looper's, as its package is instrumented. */
    @Test
    @Config(qualifiers = "w360dp-h640dp", shadows = RecorderWritingItsFile.class,
            instrumentedPackages = "cn.com.solrinix.kaihu.fragment.recordvideo")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captureRequestsOfTheH5PageOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OpenAccountHelper.getInstance().openAccount(app, "https://www.appsite.example/chinaInvs.htm?action=redirect&type=an_xin");
        Activity page = StartSupport.start(shadowOf(app).getNextStartedActivity());
        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals("https://sjkh.solrinix.com.cn/h5kh/index.htm?qd=more0016&branch=1013&bank=0&sceneid=1",
                shadowOf(web).getLastLoadedUrl());

        startMedia(web, "{\"callback\":\"onPhoto\",\"type\":\"picture\",\"pictype\":\"idcard-front\"}");
        Intent photo = allow(page);
        assertEquals(EssenceKhActivity.class.getName(), photo.getComponent().getClassName());

        startMedia(web, "{\"callback\":\"onVideo\",\"type\":\"video\",\"maxLongTime\":15}");
        Intent video = allow(page);
        assertEquals(RecordVideoActivity.class.getName(), video.getComponent().getClassName());

        startMedia(web, "{\"type\":\"picture\"}");
        assertNull(shadowOf(page).getNextStartedActivity());

        // on a phone the camera page's shutter and Cancel lie on the screen with the preview
        Activity camera = StartSupport.start(photo);
        for (int id : new int[]{cn.com.solrinix.sdk.kaihu.R.id.btn_picture, cn.com.solrinix.sdk.kaihu.R.id.btn_cancel}) {
            View button = camera.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(button.isShown() && button.getHeight() > 0 && at[1] + button.getHeight() <= 640);
        }

        // and the video page's record button, with its word, lies on the screen under the preview
        Activity recorder = StartSupport.start(video);
        View record = StartSupport.shownText(recorder.getWindow().getDecorView(), "开始录制");
        int[] at = new int[2];
        record.getLocationInWindow(at);
        assertTrue(at[1] + " " + record.getHeight(), record.getHeight() > 0 && at[1] + record.getHeight() <= 640);
        int ground = ((ColorDrawable) recorder.findViewById(cn.com.solrinix.sdk.kaihu.R.id.fl_camera).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(((TextView) record).getCurrentTextColor(), ground) >= 3);

        // 开始录制 records with the front camera the page opens on its preview surface; 停止录制 5 s later shows the
        // clip, and Confirm, Re record and Exit recording lie on the screen and read on the ground drawn under them
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                15, 2, 2, 56000, 15, 176, 144, 3, 12200, 1, 8000, CamcorderProfile.QUALITY_LOW));
        SurfaceView preview = recorder.findViewById(cn.com.solrinix.sdk.kaihu.R.id.record_surface);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
        // the system makes the preview's surface
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        record.performClick();
        StartSupport.idleFor(Duration.ofSeconds(5));
        StartSupport.shownText(recorder.getWindow().getDecorView(), "停止录制").performClick();
        StartSupport.idle();
        View decor = recorder.getWindow().getDecorView();
        View[] controls = {StartSupport.shownText(decor, "Confirm"), StartSupport.shownText(decor, "Re record"),
                StartSupport.shownText(decor, "Exit recording")};
        for (View control : controls) {
            control.setVisibility(View.INVISIBLE);
        }
        Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        for (View control : controls) {
            control.setVisibility(View.VISIBLE);
            control.getLocationInWindow(at);
            assertTrue(at[1] + " " + control.getHeight(), control.getHeight() > 0 && at[1] + control.getHeight() <= 640);
            int under = screen.getPixel(at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2);
            double contrast = ColorUtils.calculateContrast(((TextView) control).getCurrentTextColor(), under);
            assertTrue(((TextView) control).getText() + " " + contrast + ":1", contrast >= 3);
        }
    }
}
