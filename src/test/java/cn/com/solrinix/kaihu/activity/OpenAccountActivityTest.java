package cn.com.solrinix.kaihu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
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

import java.lang.reflect.Method;
import java.util.Arrays;

import cn.com.solrinix.kaihu.EssenceKhActivity;

/**
 * The Essence H5 account-opening page: it loads its H5 url, and the page's capture requests through its
 * {@code window.kaihu.startMedia} bridge open the photo page, or the video page, once the user allows what they need;
 * a request without a callback opens nothing. On a phone the photo page's shutter and Cancel lie on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountActivityTest {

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

    @Test
    @Config(qualifiers = "w360dp-h640dp")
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
    }
}
