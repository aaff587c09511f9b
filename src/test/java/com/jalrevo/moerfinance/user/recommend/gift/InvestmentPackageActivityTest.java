package com.jalrevo.moerfinance.user.recommend.gift;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The investment gift pack, as the live-card guide opens it (no hand type): its course and article sections from
 * the server; on a phone the course section holds its title and courses, not the views of every other kind.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestmentPackageActivityTest extends PeopleTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showsTheGiftPack() throws Exception {
        server.people.setInvestmentGifts("", "新手课程", new String[][]{{"均线入门课", "老王"}, {"K线形态课", "老李"}},
                "精选文章", new String[][]{{"均线战法", "老王"}});
        InvestmentPackageActivity page = start(intent(InvestmentPackageActivity.class));
        waitFor(() -> texts(page).contains("K线形态课"));
        org.junit.Assert.assertTrue(texts(page), texts(page).contains("新手课程") && texts(page).contains("均线入门课"));
        View section = (View) StartSupport.shownText(page.getWindow().getDecorView(), "新手课程").getParent();
        int bound = 0; // the height of what the course section binds: its title, courses, number, divider and shadow
        for (int id : new int[]{R.id.desc, R.id.item_area, R.id.circle_number, R.id.vertical_divider, R.id.shadow}) {
            bound += section.findViewById(id).getHeight();
        }
        assertEquals(bound, section.getHeight());
    }
}
