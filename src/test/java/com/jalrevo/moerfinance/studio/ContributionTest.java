/*
 * The test makes a host and a room, a gift item, and a viewer who owns one rose; then the viewer
 * opens the room and sends the gift through StudioManager. await blocks until the server answers,
 * so the gift exists before the ranking asks for it. A page link naming the ranking class, with
 * key groupId and value g1110, goes to NavigationActivity, and the intent it starts is opened.
 * Once the viewer's name is on show, the tab position and colours are checked.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.contributiontoplist.ContributionTopListActivity;
import com.jalrevo.moerfinance.utils.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The fans ranking of a room (ContributionTopListActivity, reached through a link that names it):
 * those who gave the host most.
 */
@RunWith(RobolectricTestRunner.class)
public class ContributionTest extends StudioTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aLinkOpensTheRankingOfTheRoomsGivers() throws Exception {
        // The room is added under the id returned for the host before the viewer logs in, and the
        // rose is owned by the viewer's id.
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g1110", "Alpha Room", "topic A", host, "Host One");
        server.studio.addGiftItem("rose", "Rose", "a rose", "1.00");
        String viewer = logIn("13800000002", "Viewer Two");
        server.studio.addOwnedGifts(viewer, "rose", 1);
        openRoom("g1110");
        await(cb -> StudioManager.getInstance().requestSendGift("rose", "g1110", cb));

        Intent link = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class).putExtra(
                com.jalrevo.moerfinance.utils.WebViewActivity.EXTRA_URL, "moer://page?path="
                        + ContributionTopListActivity.class.getName() + "&key=groupId&value=g1110");
        open(link);
        // nextStarted takes the intent NavigationActivity started; it must resolve to the ranking
        // class itself.
        Activity ranking = open(nextStarted());
        assertEquals(ContributionTopListActivity.class, ranking.getClass());
        waitFor(() -> StartSupport.visibleTexts(ranking).contains("Viewer Two"));

        // the tabs stand above the list, the shown one picked; a tap on the other moves the pick, told apart at a glance
        android.widget.TextView week = ranking.findViewById(com.caibuluo.app.R.id.week), total = ranking.findViewById(com.caibuluo.app.R.id.total);
        int[] tab = new int[2], row = new int[2];
        week.getLocationOnScreen(tab);
        findText(ranking.getWindow().getDecorView(), "Viewer Two").getLocationOnScreen(row);
        // The tab's bottom edge must lie at or above the top of the viewer's row.
        assertTrue(tab[1] + week.getHeight() <= row[1]);
        // A contrast ratio of at least 3 between the two tabs' text colours keeps them apart;
        // after the tap, total takes the colour week had, and the contrast must still hold.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(week.getCurrentTextColor(), total.getCurrentTextColor()) >= 3);
        int picked = week.getCurrentTextColor();
        total.performClick();
        assertEquals(picked, total.getCurrentTextColor());
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(week.getCurrentTextColor(), total.getCurrentTextColor()) >= 3);
    }
}
