/*
 * Drives the purchase success page with Robolectric: orders are handed to
 * ArticleMonthlyServiceHelper, the page it starts is run, and the next activity started afterwards
 * is checked. One test does this for several goods types and also starts the page with no order.
 * The other buys a writer's monthly service end to end on the local server: from the service
 * dialog, through the pay page and its buy button, to the success page.
 */
package com.jalrevo.moerfinance.account.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceHelper;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.LocalServer;

/**
 * The purchase success page: after a moment it opens what was bought (a course, an expert, an article) and closes;
 * without an order it does not open. A writer's monthly service bought from its dialog opens the writer's page.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest extends PeopleTestBase {

    /**
     * Opens the success page for a one-item order and returns the activity it starts after 2
     * seconds of idle time; the page must be finishing by then. Each call takes two intents off
     * the application's started-activity queue, the success page and what it opened, so calls can
     * follow one another in one test.
     */
    private static Intent openedAfterPaying(String goodsType, String goodsId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Order order = new Order();
        order.setGoodsType(goodsType);
        order.setGoodsId(goodsId);
        order.setPayType("13");
        ArticleMonthlyServiceHelper.openPaySuccess(app, order, "小明", false, "1", false);
        Activity page = StartSupport.start(shadowOf(app).getNextStartedActivity());
        StartSupport.idleFor(Duration.ofSeconds(2));
        assertTrue(page.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void successPageOpensWhatWasBought() throws Exception {
        Intent course = openedAfterPaying("13", "c1");
        assertEquals("com.jalrevo.moerfinance.college.course.CourseDetailActivity", course.getComponent().getClassName());
        assertEquals("c1", course.getStringExtra("COURSE_ID"));

        Intent expert = openedAfterPaying("6", "200");
        assertEquals("200", expert.getStringExtra("theId"));

        Intent article = openedAfterPaying("1", "a9");
        assertEquals("ArticleDetailActivity?article_id=a9", article.getStringExtra("activity"));

        Intent none = new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class);
        assertTrue(Robolectric.buildActivity(PaySuccessActivity.class, none).create().get().isFinishing());
    }

    @Test
    public void aWritersServiceBoughtFromItsDialogOpensTheWritersPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.Account writer = server.addAccount("13900139000", "abc123", "老王");
        server.article.addMonthlyService(writer.uid, new String[]{"1", "30.00"});
        server.login.addGoods("6", writer.uid + "-1", "老王的文章VIP服务", "包月服务", "30.00");
        // login returns the buyer's account, whose balance is set to 50.00, enough for the 30.00
        // service.
        server.login.setBalance(login("13800138000", "小明").uid, "50.00");
        ArticleMonthlyServiceHelper.showServiceDialog(Robolectric.buildActivity(Activity.class).setup().get(), writer.uid);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.purchase) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.purchase).performClick();
        Activity pay = StartSupport.start(StartSupport.waitForNextStarted(app));
        // The click on buy_now waits for the balance to show, so it is not issued before the pay
        // page has loaded it.
        waitFor(() -> texts(pay).contains("50.00"));
        pay.findViewById(R.id.buy_now).performClick();
        StartSupport.start(StartSupport.waitForNextStarted(app)); // the success page, which opens what was bought
        // The third started activity, opened by the success page, must be the writer's page, keyed
        // by the writer's uid.
        assertEquals(writer.uid, StartSupport.waitForNextStarted(app).getStringExtra("theId"));
    }
}
