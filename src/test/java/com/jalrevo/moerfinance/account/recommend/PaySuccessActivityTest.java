package com.jalrevo.moerfinance.account.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceHelper;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The purchase success page: after a moment it opens what was bought (a course, an expert, an article) and closes;
 * without an order it does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {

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
}
