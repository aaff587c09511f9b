package com.jalrevo.moerfinance.topic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The topic list, opened from the home list's topic row (which shows the topics): each category's
 * page lists its topics, in order; following one keeps the follow on the server. (A tall screen, so
 * that the lists lay out all their rows.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TopicListActivityTest extends MainPageTestBase {

    @Test
    public void listsTheCategorysTopicsAndFollowsOne() throws Exception {
        String me = login("13900000003", "Cat");
        server.main.addTopic("0", "200001", "新能源", "12");
        server.main.addTopic("0", "200002", "白酒", "8");
        server.main.addTopic("1", "200003", "券商", "5");
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"}]");
        server.main.addHomeFeedRow("tl", "", "热门话题", 14, "");
        Activity main = openMainPage(null);
        waitFor(() -> StartSupport.visibleTexts(main).contains("新能源"));
        rowWithText(main.getWindow().getDecorView(), "热门话题").findViewById(R.id.see_more).performClick();
        Activity activity = startNext();
        assertTrue(activity instanceof TopicListActivity);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("白酒") && StartSupport.visibleTexts(activity).contains("券商"));
        java.util.List<String> texts = StartSupport.visibleTexts(activity);
        assertTrue(texts.indexOf("新能源") < texts.indexOf("白酒"));
        assertTrue(texts.indexOf("白酒") < texts.indexOf("券商"));

        rowWithText(activity.getWindow().getDecorView(), "白酒").findViewById(R.id.first_follow).performClick();
        waitFor(() -> server.follows(me).contains("200002"));
    }
}
