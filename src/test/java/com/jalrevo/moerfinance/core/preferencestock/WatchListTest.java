/*
 * Exercises PreferenceStockManager against the watch-list data seeded in setUp: two groups and one
 * quote. One test loads the groups, adds a stock to g1 and waits for the server to record it. It
 * then requests g1 again and checks that updateStockGroup puts the server's quote into the group
 * the manager holds. The other test requests a stock's detail and checks that updateStockQuote
 * makes that stock the current one. Request methods fetch the raw answer through await, and update
 * methods apply it to the manager's state.
 */
package com.jalrevo.moerfinance.core.preferencestock;

import static org.junit.Assert.assertEquals;

import com.jalrevo.moerfinance.core.preferencestock.impl.PreferenceStockImpl;
import com.jalrevo.moerfinance.i.dimen.PreferenceStock2;
import com.jalrevo.moerfinance.i.dimen.StockGroup;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The watch list through PreferenceStockManager against the local server: the groups are loaded,
 * a stock is added to one and the group read back carries it with the server's quote.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchListTest extends LocalServerTestBase {

    @Before
    public void setUp() throws Exception {
        server.stock.addStockGroup("g1", "我的自选");
        server.stock.addStockGroup("g2", "观察");
        server.stock.addStockQuote("600000", "浦发银行", "10.50", "0.10", "0.96%");
    }

    @Test
    public void addedStockIsReadBackInItsGroup() throws Exception {
        PreferenceStockManager manager = PreferenceStockManager.getInstance();
        // The groups are loaded before any lookup, because findStockGroup("g1") below reads what
        // this update stored.
        manager.updateStockGroups(await(manager::requestStockGroups));
        assertEquals(2, manager.getStockGroups().size());
        assertEquals("我的自选", manager.findStockGroup("g1").getName());

        PreferenceStock2 stock = new PreferenceStockImpl();
        stock.setStockCode("600000");
        stock.setStockName("浦发银行");
        ArrayList<PreferenceStock2> stocks = new ArrayList<>();
        stocks.add(stock);
        manager.addStocksToGroup(RuntimeEnvironment.getApplication(), "g1", stocks);
        // addStocksToGroup is given no callback here, so the test polls the server until g1 lists
        // a code before it asserts.
        idleUntil(() -> !server.stock.getStockGroupCodes("g1").isEmpty());
        assertEquals(Arrays.asList("600000"), server.stock.getStockGroupCodes("g1"));
        assertEquals(0, server.stock.getStockGroupCodes("g2").size());

        // The group that updateStockGroup returns must equal the one findStockGroup gives
        // afterwards. This shows the update changed the group the manager stores.
        StockGroup group = manager.updateStockGroup(manager.findStockGroup("g1"), await(cb -> manager.requestStockGroup("g1", cb)));
        assertEquals(1, group.getStocks().size());
        assertEquals("600000", group.getStocks().get(0).getStockCode());
        assertEquals("10.50", group.getStocks().get(0).getCurrentPrice());
        assertEquals("0.96%", group.getStocks().get(0).getChangeRate());
        assertEquals(group, manager.findStockGroup("g1"));
        assertEquals(1, manager.findStockGroup("g1").getStocks().size());
    }

    @Test
    public void stockQuoteBecomesTheCurrentStock() throws Exception {
        PreferenceStockManager manager = PreferenceStockManager.getInstance();
        manager.updateStockQuote(await(cb -> manager.requestStockDetail("600000", cb)));
        assertEquals("600000", manager.getCurrentStock().getStockCode());
        assertEquals("浦发银行", manager.getCurrentStock().getStockName());
        assertEquals("10.50", manager.getCurrentStock().getCurrentPrice());
    }
}
