/*
 * Seeds three research service messages for the logged-in user, opens the notice tab of the
 * message page and follows its 研究服务 row to the message list. It then checks the order of the list
 * and what clicking each message starts. The intent of each click is taken from the application
 * shadow before the next click, so every assertion reads the result of its own click.
 */
package com.jalrevo.moerfinance.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.content.message.MessageActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.LocalServer;

/**
 * The research service row of the message page opens the research services' messages to the user, newest first:
 * an article message opens the article, a recommendation the recommended products; a plain notice opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MoerResearchServiceActivityTest extends LocalServerTestBase {

    @Test
    public void messagesOpenWhatTheyAreAbout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.Account ann = Requests.logIn(server, "13800000001", "Ann");
        // The three messages differ in their type argument ("1", "4", "16") and in whether an
        // article id is given. Only the second carries a7, which the article intent below carries.
        // Their times are a day apart, and the last one added is the newest.
        server.base.addResearchMessage(ann.uid, "突破精选", "1", "25", "", "服务已开通", "2024-03-01 09:00");
        server.base.addResearchMessage(ann.uid, "突破精选", "4", "25", "a7", "今日精选：银行股", "2024-03-02 09:00");
        server.base.addResearchMessage(ann.uid, "研究早报", "16", "25", "", "为你推荐研究产品", "2024-03-03 09:00");

        Activity messages = StartSupport.start(new Intent(app, MessageActivity.class));
        ((ViewGroup) messages.findViewById(R.id.studio_top_bar)).getChildAt(2).performClick();
        waitFor(() -> StartSupport.visibleTexts(messages).contains("研究服务"));
        NotificationActivityTest.clickRow(messages, "研究服务");
        Activity page = StartSupport.start(shadowOf(app).getNextStartedActivity());
        waitFor(() -> StartSupport.visibleTexts(page).contains("服务已开通"));
        // Texts 2 to 4 of the page are the newest message's time, text and service name, so the
        // message added last is listed first.
        assertEquals(Arrays.asList("2024-03-03 09:00", "为你推荐研究产品", "研究早报"), StartSupport.visibleTexts(page).subList(2, 5));

        NotificationActivityTest.clickRow(page, "今日精选：银行股");
        // The target travels in the activity extra as a name with a query, here
        // ArticleDetailActivity with article_id a7, and not as a component class.
        assertEquals("ArticleDetailActivity?article_id=a7", shadowOf(app).getNextStartedActivity().getStringExtra("activity"));
        NotificationActivityTest.clickRow(page, "为你推荐研究产品");
        assertEquals("ProductRecommendActivity", shadowOf(app).getNextStartedActivity().getStringExtra("activity"));
        NotificationActivityTest.clickRow(page, "服务已开通");
        // The plain notice starts nothing, so the queue of started intents stays empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
