package com.jalrevo.moerfinance.user.recommend.gift;

import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The investment gift pack, as the live-card guide opens it (no hand type): its course and article sections from
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestmentPackageActivityTest extends PeopleTestBase {

    @Test
    public void showsTheGiftPack() throws Exception {
        server.people.setInvestmentGifts("", "新手课程", new String[][]{{"均线入门课", "老王"}, {"K线形态课", "老李"}},
                "精选文章", new String[][]{{"均线战法", "老王"}});
        InvestmentPackageActivity page = start(intent(InvestmentPackageActivity.class));
        waitFor(() -> texts(page).contains("K线形态课"));
        org.junit.Assert.assertTrue(texts(page), texts(page).contains("新手课程") && texts(page).contains("均线入门课"));
    }
}
