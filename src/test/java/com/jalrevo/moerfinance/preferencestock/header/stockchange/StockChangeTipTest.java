package com.jalrevo.moerfinance.preferencestock.header.stockchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The unusual-move tip that a custom push of message type 23 shows: the push SDK hands the message to the
 * handler that the app's start installed (share.PushHelper), which passes it to StockChangeManager.showTip; the
 * tip floats over the activity the user is on, a tap opens its link, and it goes away by itself; a message
 * without text shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StockChangeTipTest extends LocalServerTestBase {

    private static List<View> windowViews(Activity activity) {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** Delivers a custom push message to the app's handler as the push SDK does. */
    private static void push(String msg, String url) throws Exception {
        Field handler = PushAgent.class.getDeclaredField("messageHandler");
        handler.setAccessible(true);
        UMessage message = new UMessage();
        message.custom = "{\"message_type\":\"23\",\"msg\":\"" + msg + "\",\"message_url\":\"" + url + "\"}";
        ((UmengMessageHandler) handler.get(PushAgent.getInstance(RuntimeEnvironment.getApplication())))
                .dealWithCustomMessage(RuntimeEnvironment.getApplication(), message);
        StartSupport.idle();
    }

    @Test
    public void tipFloatsOverTheResumedPageAndOpensItsLink() throws Exception {
        Activity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        StartSupport.idle();
        int before = windowViews(activity).size();

        push("", "https://www.portal.example/page/article?articleId=a1");
        assertEquals(before, windowViews(activity).size());

        push("浦发银行 5分钟内涨幅超过3%", "https://www.portal.example/page/user/info?uid=42");
        List<View> views = windowViews(activity);
        assertEquals(before + 1, views.size());
        TextView tip = views.get(views.size() - 1).findViewById(R.id.tip);
        assertEquals("浦发银行 5分钟内涨幅超过3%", tip.getText().toString());

        tip.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("42", next.getStringExtra("theId"));

        StartSupport.idleFor(Duration.ofSeconds(5));
        assertEquals(before, windowViews(activity).size());
        assertTrue(tip.getVisibility() != View.VISIBLE);
    }
}
