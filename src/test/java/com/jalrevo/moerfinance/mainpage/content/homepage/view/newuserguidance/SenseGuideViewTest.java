/*
 * Puts one recommended channel and guide data, keyed by guide type, on the test server, then opens
 * the main page. The tests read the visible texts, click the card's controls and check both the
 * screen and the server's recorded goodbyes. Each wait ends only once the expected text appears or
 * disappears.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.newuserguidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The new-user guide card on the home list: two of its articles, all of them after "see more";
 * saying goodbye hides the card and the server keeps it hidden for the device; switching to a guide without articles
 * hides it too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SenseGuideViewTest extends MainPageTestBase {

    @Test
    public void showsTheGuidesArticlesAndGoodbyeHidesIt() throws Exception {
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"}]");
        // Three articles are given, and the card's first view shows the first two. The third
        // title, 券商怎么看, is therefore the marker that "see more" reveals the rest.
        server.main.putGuide("1", "{\"type\":\"1\",\"valueText\":\"价值99元\",\"lastDays\":\"3\",\"receiveStatus\":\"0\",\"articles\":["
                + "{\"articleId\":\"a1\",\"title\":\"银行股的春天\",\"userName\":\"老王\",\"purchaseCount\":\"12\"},"
                + "{\"articleId\":\"a2\",\"title\":\"白酒还能买吗\",\"userName\":\"老李\",\"purchaseCount\":\"8\"},"
                + "{\"articleId\":\"a3\",\"title\":\"券商怎么看\",\"userName\":\"老张\",\"purchaseCount\":\"5\"}]}");
        MainPageActivity activity = openMainPage(null);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("白酒还能买吗"));
        assertTrue(StartSupport.visibleTexts(activity).contains("银行股的春天"));
        assertFalse(StartSupport.visibleTexts(activity).contains("券商怎么看"));

        activity.findViewById(R.id.see_more_container).performClick();
        waitFor(() -> StartSupport.visibleTexts(activity).contains("券商怎么看"));

        activity.findViewById(R.id.say_goodbye).performClick();
        waitFor(() -> !StartSupport.visibleTexts(activity).contains("白酒还能买吗"));
        // Exactly one goodbye was recorded, so a repeated request from the single click would fail
        // this with a size of 2.
        assertEquals(1, server.main.guideGoodbyes.size());
    }

    @Test
    public void switchingToAGuideWithoutArticlesHidesTheCard() throws Exception {
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"}]");
        server.main.putGuide("1", "{\"type\":\"1\",\"valueText\":\"价值99元\",\"lastDays\":\"3\",\"receiveStatus\":\"0\",\"articles\":["
                + "{\"articleId\":\"a1\",\"title\":\"银行股的春天\",\"userName\":\"老王\",\"purchaseCount\":\"12\"}]}");
        // The type "0" guide has no articles key at all, and the switcher click changes the card
        // from type "1" to this one.
        server.main.putGuide("0", "{\"type\":\"0\",\"valueText\":\"价值49元\",\"lastDays\":\"5\",\"receiveStatus\":\"0\"}");
        MainPageActivity activity = openMainPage(null);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("银行股的春天"));

        activity.findViewById(R.id.sense_guide_switcher).performClick();
        // 银行股的春天 belongs only to the type "1" guide, so its disappearance shows that the card no
        // longer shows that guide's article.
        waitFor(() -> !StartSupport.visibleTexts(activity).contains("银行股的春天"));
    }
}
