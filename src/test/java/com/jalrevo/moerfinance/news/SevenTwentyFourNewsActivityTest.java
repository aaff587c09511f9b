/*
 * Opens the 7×24 news list from its web link on a 360×640 dp phone and checks the order, which
 * items appear, and that tapping a row opens the news detail for that item. Items are seeded on
 * the local server with kinds "0" and "1", and only the kind "0" items are expected in the list.
 */
package com.jalrevo.moerfinance.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The 7×24 news from its link lists the news newest first, on a phone each row whole on screen, and opens one as a
 * news item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SevenTwentyFourNewsActivityTest extends MainPageTestBase {

    @Test
    public void listsTheNewsNewestFirstAndOpensOne() throws Exception {
        server.main.addNews("n1", "0", "早间快讯", "央行开展逆回购", "财经", 1700000000000L);
        server.main.addNews("n2", "0", "午间快讯", "两市成交放量", "财经", 1700003600000L);
        // s1 has the largest time value but kind "1", so it must be left out; n2's value is 3 600
        // 000 above n1's, so n2 comes first.
        server.main.addNews("s1", "1", "个股新闻", "不是快讯", "证券时报", 1700007200000L);
        Activity list = StartSupport.start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/messageAction_goToWeekNews.htm"));
        waitFor(() -> StartSupport.visibleTexts(list).contains("早间快讯"));
        List<String> texts = StartSupport.visibleTexts(list);
        assertTrue(texts.indexOf("午间快讯") < texts.indexOf("早间快讯"));
        assertTrue(!texts.contains("个股新闻"));
        // on a phone both rows are whole on screen
        android.view.View older = rowWithText(list.getWindow().getDecorView(), "早间快讯");
        int[] at = new int[2];
        older.getLocationOnScreen(at);
        assertTrue(at[1] + older.getHeight() <= 640);

        // The row's parent is the ListView itself; clicking the row at its adapter position must
        // start NewsDetailActivity with newsId n1.
        ListView listView = (ListView) rowWithText(list.getWindow().getDecorView(), "早间快讯").getParent();
        shadowOf(listView).performItemClick(listView.getPositionForView(rowWithText(listView, "早间快讯")));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("n1", detail.getStringExtra("newsId"));
    }
}
