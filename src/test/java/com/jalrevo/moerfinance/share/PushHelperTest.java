/*
 * Drives the push click path without a real notification. The click handler that PushAgent keeps
 * in a private field is taken out and given a message whose extras hold a message type and a URL.
 * The test then follows the two activity starts that result: first the main page with those
 * extras, then, once that intent is started, the web page with the same URL.
 */
package com.jalrevo.moerfinance.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.utils.WebViewActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * A push notification the user taps (push is registered when the app starts): the main page opens with the push's
 * extras and goes on to the page they name, here a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest extends LocalServerTestBase {

    @Test
    public void tappedPushOpensThePageItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reflection is used because the handler is held in PushAgent's private clickHandler
        // field; getDeclaredField throws NoSuchFieldException if the field is renamed.
        Field handler = PushAgent.class.getDeclaredField("clickHandler");
        handler.setAccessible(true);
        UMessage push = new UMessage();
        push.extra.put("mainpage_message_type", "2");
        push.extra.put("url", server.getBaseUrl() + "/h5/news.htm");
        ((UmengNotificationClickHandler) handler.get(PushAgent.getInstance(app))).dealWithCustomAction(app, push);

        Intent main = StartSupport.waitForNextStarted(app);
        assertEquals(MainPageActivity.class.getName(), main.getComponent().getClassName());
        StartSupport.start(main);
        Intent web = StartSupport.waitForNextStarted(app);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL in the push extra arrives unchanged as the web page's URL extra, so the main
        // page must pass it on to WebViewActivity.
        assertEquals(server.getBaseUrl() + "/h5/news.htm", web.getStringExtra("URL"));
    }
}
