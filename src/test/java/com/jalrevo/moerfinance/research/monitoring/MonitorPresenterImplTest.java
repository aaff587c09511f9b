/*
 * Logs a user in, seeds four commodities with a price and three gains each plus one news item,
 * then calls MonitorPresenterImpl and ResearchRepository directly. The presenter reports through a
 * MonitorCallback: showMonitorInfo delivers the dashboard, and refreshFirstItem fires after each
 * change of the news subscription, counted in an AtomicInteger. Each result is held in an atomic
 * reference and polled with waitFor before the asserts.
 */
package com.jalrevo.moerfinance.research.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.MonitorInfo;
import com.jalrevo.moerfinance.research.model.MonitorPriceListInfo;
import com.jalrevo.moerfinance.research.monitoring.contract.MonitorCallback;
import com.jalrevo.moerfinance.ask.AskTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.functions.Consumer;

/**
 * The commodity price monitor through the app's presenter and repository against the local
 * server: the dashboard shows the top gainers of each period and the news, subscribing the news
 * turns the flag, and the gains list pages the commodities by gain.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorPresenterImplTest extends AskTestBase {

    @Before
    public void setUp() throws Exception {
        // subscribing the news is the logged-in user's (the app asks for a login first, IncreaseNewsHolder:123)
        logIn("13900000002", "Ann");
        // The gains give each period its own leader: one-day 铝 at 0.031, five-day 镍 at 0.07,
        // twenty-day 铝 at 0.08.
        server.research.addMonitorCommodity("1", "铜", "CU", "68000", 0.012, 0.05, -0.02);
        server.research.addMonitorCommodity("2", "铝", "AL", "19000", 0.031, -0.01, 0.08);
        server.research.addMonitorCommodity("3", "锌", "ZN", "21000", -0.005, 0.02, 0.01);
        server.research.addMonitorCommodity("4", "镍", "NI", "130000", 0.002, 0.07, 0.03);
        server.research.addPriceRiseNews("铝价大涨", "2026-12-14 09:30");
    }

    @Test
    public void dashboardShowsTopGainersAndSubscribingTurnsTheNewsFlag() throws Exception {
        final AtomicReference<MonitorInfo> shown = new AtomicReference<>();
        final AtomicInteger refreshed = new AtomicInteger();
        MonitorPresenterImpl presenter = new MonitorPresenterImpl(new ResearchRepository());
        presenter.setCallback(new MonitorCallback() {
            @Override
            public void showMonitorInfo(MonitorInfo monitorInfo) {
                shown.set(monitorInfo);
            }

            @Override
            public void refreshFirstItem() {
                refreshed.incrementAndGet();
            }
        });
        presenter.loadMonitorInfo();
        waitFor(() -> shown.get() != null);
        MonitorInfo info = shown.get();
        // Four commodities are seeded but the one-day list holds three, led by the biggest one-day
        // gain.
        assertEquals(3, info.getOneDayInfo().size());
        assertEquals("铝", info.getOneDayInfo().get(0).getProductName());
        assertEquals("镍", info.getFiveDayInfo().get(0).getProductName());
        assertEquals("铝", info.getTwentyDayInfo().get(0).getProductName());
        assertEquals("铝价大涨", info.getPriceRiseNews().getNewsList().get(0).getNewsContent());
        assertFalse(info.getPriceRiseNews().isCollectFlag());

        // Each update toggles the subscription flag on the same info object and calls
        // refreshFirstItem once, so the count tells the calls apart.
        presenter.updateMonitorInfo(info);
        waitFor(() -> refreshed.get() == 1);
        assertTrue(info.getPriceRiseNews().isCollectFlag());
        // A second update unsubscribes, so the flag turns back to false.
        presenter.updateMonitorInfo(info);
        waitFor(() -> refreshed.get() == 2);
        assertFalse(info.getPriceRiseNews().isCollectFlag());
    }

    @Test
    public void gainsListIsOrderedByTheGainOfThePeriod() throws Exception {
        final AtomicReference<MonitorPriceListInfo> list = new AtomicReference<>();
        // The result follows the twenty-day gain: AL 0.08, NI 0.03, ZN 0.01, CU -0.02, so AL is
        // first and CU last of four.
        new ResearchRepository().getMonitorPriceList(1, "20").subscribe((Consumer<MonitorPriceListInfo>) list::set);
        waitFor(() -> list.get() != null);
        assertEquals(4, list.get().getMonitorPriceInfoList().size());
        assertEquals("AL", list.get().getMonitorPriceInfoList().get(0).getProductCode());
        assertEquals("CU", list.get().getMonitorPriceInfoList().get(3).getProductCode());
        assertNotNull(list.get().getMonitorPriceInfoList().get(0).getPriceRatio());
    }
}
