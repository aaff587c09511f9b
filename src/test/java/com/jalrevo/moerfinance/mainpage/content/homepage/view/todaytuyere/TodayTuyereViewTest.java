/*
 * Puts one channel and a "tuyere" section holding two recommendations, each with one stock, on the
 * test server, then opens the main page. It checks the theme's texts and their order, clicks the
 * second recommendation's layout, and reads the launched screen from Robolectric's record of
 * started activities.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.todaytuyere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.MasterAndStockActivity;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Today's hot theme on the home list: its title, day, both recommendations with their stocks; a
 * tap on a recommendation opens its link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TodayTuyereViewTest extends MainPageTestBase {

    @Test
    public void showsTheThemeAndOpensARecommendation() throws Exception {
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"}]");
        // The second recommendation's link is the master page with type=fans. A click on
        // hot_recommend_layout2 must open MasterAndStockActivity, so the app maps that link to
        // that screen.
        server.main.putHomeSection("tuyere", "{\"title\":\"新能源\",\"date\":\"14/12\",\"recommends\":["
                + "{\"name\":\"光伏\",\"url\":\"https://www.portal.example/WriterAction_rankingInit.htm\",\"stocks\":[{\"id\":\"601012\",\"name\":\"隆基绿能\",\"change_rate\":\"2.5\"}]},"
                + "{\"name\":\"锂电\",\"url\":\"https://www.portal.example/front/master?type=fans\",\"stocks\":[{\"id\":\"300750\",\"name\":\"宁德时代\",\"change_rate\":\"-1.2\"}]}]}");
        MainPageActivity activity = openMainPage(null);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("锂电"));
        List<String> texts = StartSupport.visibleTexts(activity);
        assertTrue(texts.contains("新能源"));
        // Comparing indexes relies on visibleTexts listing texts in layout order, so 光伏 must come
        // before 锂电.
        assertTrue(texts.indexOf("光伏") < texts.indexOf("锂电"));
        assertTrue(texts.contains("隆基绿能") && texts.contains("宁德时代"));

        activity.findViewById(R.id.hot_recommend_layout2).performClick();
        // Takes the earliest started intent not yet read from Robolectric's record of started
        // activities.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MasterAndStockActivity.class.getName(), next.getComponent().getClassName());
    }
}
