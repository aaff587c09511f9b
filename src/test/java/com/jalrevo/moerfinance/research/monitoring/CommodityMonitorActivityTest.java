package com.jalrevo.moerfinance.research.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jalrevo.moerfinance.ask.AskTestBase;
import com.jalrevo.moerfinance.research.monitoring.detail.CommodityMonitorInstructionManualActivity;
import com.jalrevo.moerfinance.research.monitoring.detail.MonitorDetailActivity;
import com.jalrevo.moerfinance.research.monitoring.list.GainsListActivity;
import com.jalrevo.moerfinance.research.monitoring.message.LatestMessageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The commodity price monitor, opened by a link as the research pages are: the price-rise news, the best strategy
 * and the top gainers of each period lead to the gains ranking, a commodity's related stocks and K-line, the
 * instruction manual and the news list, where a logged-in user subscribes to the news (a tall screen, so that
 * the lists lay out every row).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class CommodityMonitorActivityTest extends AskTestBase {

    @Before
    public void setUp() throws Exception {
        server.research.addMonitorCommodity("1", "铜", "CU", "68000", 0.012, 0.05, -0.02)
                .stocks.add(new String[]{"601899", "紫金矿业", "0.30", "0.02", "0.05", "0.10"});
        server.research.getMonitorCommodity("1").stocks.add(new String[]{"600362", "江西铜业", "0.60", "0.01", "-0.02", "0.04"});
        server.research.addMonitorCommodity("2", "铝", "AL", "19000", 0.031, -0.01, 0.08);
        server.research.addMonitorStrategy("短线策略", "紫金矿业", "601899", "5", "60%", "8.5", "https://www.portal.example/strategy.htm");
        server.research.addPriceRiseNews("铝价大涨", "2026-12-14 09:30");
        server.research.addPriceRiseNews("铜价新高", "2026-12-13 10:30");
    }

    @Test
    public void theMonitorShowsNewsStrategyAndGainersAndOpensACommodity() throws Exception {
        Activity monitor = openLink(CommodityMonitorActivity.class, null, null);
        waitForTexts(monitor, "铝价大涨", "铜价新高", "紫金矿业", "+3.10%", "+1.20%");

        click(monitor, "+3.10%");
        Intent commodity = nextStarted();
        assertEquals(MonitorDetailActivity.class.getName(), commodity.getComponent().getClassName());
        assertEquals("2", commodity.getStringExtra("COMMODITY_ID"));
    }

    @Test
    public void theGainsRankingListsEveryCommodityByItsGain() throws Exception {
        Activity list = open(intent(GainsListActivity.class).putExtra("GAINS_TYPE", "20").putExtra("GAINS_TITLE", "20日涨幅"));
        waitForTexts(list, "20日涨幅", "+8.00%", "-2.00%");
        click(list, "-2.00%");
        assertEquals("1", nextStarted().getStringExtra("COMMODITY_ID"));
    }

    @Test
    public void aCommodityShowsItsRelatedStocksByRevenueShare() throws Exception {
        Activity detail = openLink(MonitorDetailActivity.class, "COMMODITY_NAME,COMMODITY_ID,COMMODITY_CODE", "铜,1,CU");
        waitForTexts(detail, "江西铜业", "0.60", "紫金矿业", "0.30");
        String texts = String.join("|", com.jalrevo.moerfinance.start.StartSupport.visibleTexts(detail));
        assertTrue(texts, texts.indexOf("江西铜业") < texts.indexOf("紫金矿业"));
    }

    @Test
    public void theManualLeadsToTheDailyRanking() throws Exception {
        Activity manual = openLink(CommodityMonitorInstructionManualActivity.class, null, null);
        waitForTexts(manual, "Commodity monitor instruction manual");
        manual.findViewById(com.jalrevo.research.R.id.enter_rank_list).performClick();
        Intent ranking = nextStarted();
        assertEquals(GainsListActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("1", ranking.getStringExtra("GAINS_TYPE"));
    }

    @Test
    public void theNewsIsSubscribedOnlyByALoggedInUser() throws Exception {
        Activity news = openLink(LatestMessageListActivity.class, null, null);
        waitForTexts(news, "铝价大涨", "铜价新高", string(com.jalrevo.research.R.string.subscribe_to_news));
        click(news, string(com.jalrevo.research.R.string.subscribe_to_news));
        idleUntil(() -> !server.getRequests().isEmpty() && server.getRequests().get(server.getRequests().size() - 1).path.endsWith("subscribeNews.json"));
        assertTrue(shows(news, string(com.jalrevo.research.R.string.subscribe_to_news)));

        String ann = logIn("13900000002", "Ann");
        click(news, string(com.jalrevo.research.R.string.subscribe_to_news));
        waitForTexts(news, string(com.jalrevo.research.R.string.recommend_studio_subscribed));
        assertTrue(server.research.isNewsSubscriber(ann));
        assertFalse(server.research.isNewsSubscriber(""));
    }
}
