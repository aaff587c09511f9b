/*
 * Runs the in-app web page under Robolectric against the local server and reads what it did
 * through shadows: the URL the WebView last loaded, the cookie stored for that URL and the
 * activities started. Link handling is exercised by calling the page's
 * WebViewClient.shouldOverrideUrlLoading directly. File input is exercised by calling its
 * WebChromeClient.onShowFileChooser and feeding the chooser's result back with receiveResult. The
 * first two tests log in before starting the page, since the cookie and the partner token come
 * from that login. The file test grants storage permission instead.
 */
package com.jalrevo.moerfinance.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.photoalbum.ImageFileActivityTest;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app web page (J13), opened as the main page opens a link: it loads its page with the user's token as the
 * page's cookie; a phone link dials, a plain link loads in place, a portal link opens the app's page for it. A page
 * without a URL closes. A partner link gets the user's id and token only over https. A file input opens the chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends LocalServerTestBase {

    @Test
    public void pageLoadsAndHandsItsLinksOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built by hand with no URL extra: create alone must leave the page finishing.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)).create().get().isFinishing());

        server.addAccount("13800138000", "abc123", "小吴");
        // The token that logIn returns is the value the page's cookie and partner links must
        // carry.
        String token = LoginSteps.logIn("13800138000", "abc123").getToken();
        String one = server.getBaseUrl() + "/h5/one.htm";
        Activity web = StartSupport.start(new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, one));
        WebView page = web.findViewById(R.id.webView);
        assertEquals(one, shadowOf(page).getLastLoadedUrl());
        // The cookie is looked up for the page's own URL, that is, for the local server's host.
        assertTrue(CookieManager.getInstance().getCookie(one).contains(token));

        WebViewClient client = shadowOf(page).getWebViewClient();
        // A tel: link makes the page start a dial intent carrying the same URI.
        client.shouldOverrideUrlLoading(page, "tel:10086");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // A link on the local server is loaded in the same WebView.
        client.shouldOverrideUrlLoading(page, server.getBaseUrl() + "/h5/three.htm");
        assertEquals(server.getBaseUrl() + "/h5/three.htm", shadowOf(page).getLastLoadedUrl());

        // A link on the portal host is routed to the main page activity.
        client.shouldOverrideUrlLoading(page, "https://www.portal.example/wapIndex.htm");
        assertEquals(MainPageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void partnerPageGetsTheTokenOnlyOverHttps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.addAccount("13800138000", "abc123", "小吴");
        String token = LoginSteps.logIn("13800138000", "abc123").getToken();
        Activity web = StartSupport.start(new Intent(app, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, server.getBaseUrl() + "/h5/one.htm"));
        WebView page = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // Over https the loaded URL gains a token parameter holding the logged-in user's token.
        client.shouldOverrideUrlLoading(page, "https://partner.newssite.example/news.htm");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("token=" + token));
        client.shouldOverrideUrlLoading(page, "http://partner.newssite.example/news.htm");
        // The http form of the same partner host loads with the token nowhere in its URL.
        assertFalse(shadowOf(page).getLastLoadedUrl().contains(token));
    }

    /**
     * A file input of the page, with the storage permission granted, opens the chooser of a picture or the camera: the
     * picture picked goes to the page, and so does the photo taken.
     */
    @Test
    public void fileInputHandsThePickedFileToThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ImageFileActivityTest.DevicePictures.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity web = StartSupport.start(new Intent(app, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, server.getBaseUrl() + "/h5/one.htm"));
        WebView page = web.findViewById(R.id.webView);
        WebChromeClient client = shadowOf(page).getWebChromeClient();
        List<Uri[]> picked = new ArrayList<>();

        // The file callback is the list's add method, so each array the page hands back becomes
        // one entry in picked. A true return means the page took over the chooser.
        assertTrue(client.onShowFileChooser(page, picked::add, null));
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The camera intent travels as the chooser's first initial intent, beside the picture
        // picker.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                ((Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A result carrying a data URI counts as a picked picture; the callback gets an array
        // holding only that URI.
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(1, picked.size());
        assertArrayEquals(new Uri[]{picture}, picked.get(0));

        assertTrue(client.onShowFileChooser(page, picked::add, null));
        chooser = shadowOf(web).getNextStartedActivityForResult();
        // RESULT_OK with a null data intent counts as a photo taken. The page then hands on a file
        // URI ending in .jpg.
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(2, picked.size());
        assertEquals("file", picked.get(1)[0].getScheme());
        assertTrue(picked.get(1)[0].getPath().endsWith(".jpg"));
    }
}
