package com.jalrevo.moerfinance.research.intradayplayer;

import android.app.Activity;

import com.jalrevo.moerfinance.ask.AskTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An intraday research packet, opened by a link with its product and type: its name, service time and price, the
 * articles of its type to read before buying and the newest ones, and what buyers said (a tall screen, so that
 * the list lays out every row).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class IntradayPlayerActivityTest extends AskTestBase {

    @Test
    public void thePacketShowsItsArticlesAndFeedback() throws Exception {
        server.research.addIntradayPlayer("p1", "盘中操盘手", "9:30-15:00", "59元/月");
        server.research.addTrialArticle("t7", "a1", "盘中异动解读", "09:45");
        server.research.addTrialArticle("t8", "a2", "别的产品", "09:50");
        server.research.addLatestArticle("t7", "a3", "午盘策略", "11:30");
        server.research.addResearchFeedback("p1", "u5", "老李", "很准");
        Activity packet = openLink(IntradayPlayerActivity.class, "product_id,theId", "p1,t7");
        waitForTexts(packet, "盘中操盘手", "9:30-15:00", "59元/月", "盘中异动解读", "午盘策略", "老李", "很准");
        org.junit.Assert.assertFalse(shows(packet, "别的产品"));
    }
}
