/*
 * Runs StockPresenter with a real SearchModel against the local server and a view that records
 * what the presenter shows. Each search is awaited through the finished flag that finishRefresh
 * sets. The flag is cleared before every later search so that each wait sees a new completion.
 * Pages hold three rows: the first search gets 3 of the 4 matches, and the second, given the first
 * list, ends with all 4.
 */
package com.jalrevo.moerfinance.search.holder.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.search.SearchContract;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.model.Stocks;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The stock tab of the search through the app's presenter and model against the local server:
 * the matching stocks come a page at a time, and a keyword nothing matches shows the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPresenterTest extends LocalServerTestBase {

    /**
     * Loading callbacks are ignored. The other callbacks store their arguments in atomic holders
     * that the test thread polls.
     */
    static class TabView extends BaseViewGroup<SearchContract.Presenter> implements SearchContract.StockDataView {
        final AtomicReference<List<Stocks.ListBean>> stocks = new AtomicReference<>();
        final AtomicReference<Integer> total = new AtomicReference<>();
        final AtomicBoolean empty = new AtomicBoolean();
        final AtomicBoolean finished = new AtomicBoolean();

        TabView(Context context) {
            super(context);
        }

        @Override
        public void showStocks(int number, List<Stocks.ListBean> list) {
            // number is the total number of matches, not the size of this page: 4 while the list
            // has 3.
            total.set(number);
            stocks.set(list);
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showEmpty() {
            empty.set(true);
        }

        @Override
        public void hideEmpty() {
            empty.set(false);
        }

        @Override
        public void finishRefresh() {
            finished.set(true);
        }
    }

    /**
     * Four of the five names hold 银行, and the expected order is the order they are added here:
     * 浦发银行 first, 平安银行 (000001) fourth.
     */
    @Before
    public void setUp() throws Exception {
        server.main.addSearchStock("600000", "浦发银行");
        server.main.addSearchStock("600036", "招商银行");
        server.main.addSearchStock("601398", "工商银行");
        server.main.addSearchStock("000001", "平安银行");
        server.main.addSearchStock("600519", "贵州茅台");
    }

    @Test
    public void pagesThroughMatchingStocks() throws Exception {
        TabView view = new TabView(RuntimeEnvironment.getApplication());
        StockPresenter presenter = new StockPresenter(new SearchModel());
        presenter.attachView(view);
        // The first search yields 3 rows out of 4, and the next page brings the fourth, which fits
        // page 0 with three rows per page.
        PageCounter pager = new PageCounter(0, 3);

        presenter.searchStocks("银行", pager, null);
        waitFor(view.finished::get);
        assertEquals(Integer.valueOf(4), view.total.get());
        assertEquals(3, view.stocks.get().size());
        assertEquals("浦发银行", view.stocks.get().get(0).getStockName());

        // Without this reset the wait would pass at once on the earlier completion.
        view.finished.set(false);
        pager.nextPage();
        // The earlier list is passed in, so the second page is added to it: 3 + 1 = 4 rows.
        presenter.searchStocks("银行", pager, view.stocks.get());
        waitFor(view.finished::get);
        assertEquals(4, view.stocks.get().size());
        assertEquals("000001", view.stocks.get().get(3).getStockNo());

        view.finished.set(false);
        // A fresh counter and a null list start a new search; with no match, showEmpty sets the
        // flag.
        presenter.searchStocks("no such stock", new PageCounter(0, 3), null);
        waitFor(view.finished::get);
        assertTrue(view.empty.get());
    }
}
