/*
 * Seeds three studio notices for the logged-in user, plus a purchase and its goods, then opens the
 * 私享工作室 row of the notice tab and clicks each notice. After each click it reads the started intent
 * or the toast. The renewal notice is found by a text computed from today's date, so the text the
 * page builds for a plan ending 30 days from now must match it exactly.
 */
package com.jalrevo.moerfinance.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.content.message.MessageActivity;
import com.jalrevo.moerfinance.pay.PayActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/**
 * The private studio row of the message page opens the user's private studio notices under its name: a
 * subscription notice opens the studio's private area, a room notice the room; one without a target only tells
 * the user so. A private studio plan the user bought comes with its renewal notice, which opens the payment of the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateStudioNotificationActivityTest extends LocalServerTestBase {

    @Test
    public void noticesOpenTheirStudio() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.Account ann = Requests.logIn(server, "13800000001", "Ann");
        // Each notice gets a type number, a group, a target and a time. Only the first has an
        // empty target, which is why clicking it below opens nothing.
        server.studio.addStudioNotice(ann.uid, 8, "g1", "", "价值圈已关闭", "2024-03-01 09:00:00");
        server.studio.addStudioNotice(ann.uid, 7, "g1", "g1", "你已订阅价值圈私享服务", "2024-03-02 09:00:00");
        server.studio.addStudioNotice(ann.uid, 8, "g2", "g2", "趋势圈直播开始了", "2024-03-03 09:00:00");
        // The purchase names a host account made here, and the goods entry shares its id 10 and
        // group g1. Together they give the renewal notice and the payment page their title and
        // price.
        server.people.addPurchase(ann.uid, "10", "g1", "价值圈私享服务", "99.00", Requests.account(server, "13800000002", "Host").uid);
        server.login.addGoods("10", "g1", "价值圈私享服务", "私享工作室", "99.00");

        Activity messages = StartSupport.start(new Intent(app, MessageActivity.class));
        ((ViewGroup) messages.findViewById(R.id.studio_top_bar)).getChildAt(2).performClick();
        waitFor(() -> StartSupport.visibleTexts(messages).contains("私享工作室"));
        NotificationActivityTest.clickRow(messages, "私享工作室");
        Activity page = StartSupport.start(shadowOf(app).getNextStartedActivity());
        waitFor(() -> StartSupport.visibleTexts(page).contains("价值圈已关闭"));
        // The page also shows its own title, 私享工作室.
        assertTrue(StartSupport.visibleTexts(page).contains("私享工作室"));

        NotificationActivityTest.clickRow(page, "你已订阅价值圈私享服务");
        Intent area = shadowOf(app).getNextStartedActivity();
        assertEquals("g1", area.getStringExtra("groupId"));
        // The subscription notice opens g1 with studio_room_area_type 2. The room notice opens g2,
        // and only its groupId is checked.
        assertEquals(2, area.getIntExtra("studio_room_area_type", 0));
        NotificationActivityTest.clickRow(page, "趋势圈直播开始了");
        assertEquals("g2", shadowOf(app).getNextStartedActivity().getStringExtra("groupId"));
        NotificationActivityTest.clickRow(page, "价值圈已关闭");
        // The notice without a target starts nothing and shows common_load_data_http_exception as
        // a toast.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.common_load_data_http_exception), ShadowToast.getTextOfLatestToast());

        // The date in the text is today plus 30 days, printed by LocalDate.toString in yyyy-MM-dd
        // form.
        NotificationActivityTest.clickRow(page, "你订阅的价值圈私享服务将于" + java.time.LocalDate.now().plusDays(30) + "到期");
        Activity pay = StartSupport.start(StartSupport.waitForNextStarted(app));
        assertEquals(PayActivity.class, pay.getClass());
        // The payment page shows the plan's title and price, as stored in the goods entry.
        waitFor(() -> StartSupport.visibleTexts(pay).contains("价值圈私享服务") && StartSupport.visibleTexts(pay).contains("99.00"));
    }
}
