/*
 * Shows stock search results in a pull-to-refresh list and serves as the view for a StockPresenter
 * created in init over a new SearchModel. runTask and pull-down reset the page counter to 0,
 * pull-up advances it, and all three go through searchStocks. searchStocks sends the shared
 * SearchActivity.searchKeyword, the counter and the current list to the presenter. The presenter
 * answers through showStocks, showLoading, hideLoading, showEmpty, hideEmpty and finishRefresh,
 * which switch the state and empty views and copy results into the StockAdapter. Tapping a row
 * opens the stock detail route; tapping its add button opens the preference picker for a logged-in
 * user.
 */
package com.jalrevo.moerfinance.search.holder.stock;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IStockApi;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.search.EmptySearchView;
import com.jalrevo.moerfinance.search.EmptySearchViewGroup;
import com.jalrevo.moerfinance.search.SearchActivity;
import com.jalrevo.moerfinance.search.SearchContract;
import com.jalrevo.moerfinance.search.data.SearchManager;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.model.Stocks;
import com.jalrevo.moerfinance.search.util.SearchTextUtils;
import com.jalrevo.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票
 */

public class StockView extends EmptySearchViewGroup<SearchContract.Presenter> implements SearchContract.StockDataView {

    private StockAdapter stockAdapter;
    private final String TAG = "StockView";
    private List<Stocks.ListBean> stocks = new ArrayList<>();



    public StockView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_stock_view;
    }

    @Override
    public void init() {
        super.init();
        presenter = new StockPresenter(new SearchModel());
        presenter.attachView(this);
    }

    @Override
    public void onInit() {
        super.onInit();
        initViews();
        initAdapter();

    }

    private void initAdapter() {
        stockAdapter = new StockAdapter();
        pullToRefresh.setAdapter(stockAdapter);

        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                pageCounter.setPage(0);
                searchStocks();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {

                pageCounter.nextPage();
                searchStocks();
            }
        });
        stockAdapter.setOnItemClickListener(new EmptySearchView.HistoryItemClickListener() {

            @Override
            public void onStockClick(View v, int position) {
                // The index comes from the row's tag and can be stale if the list was cleared or
                // shortened after binding, so such clicks are dropped.
                if (stockAdapter.getStocks().size() <= position) {
                    return;
                }


                refreshHistory();
                if (v.getId() == R.id.add_preference) {
                    if (LoginUtil.checkLogin(getContext())) {
                        // The add action sends the source code, not the displayed stock number,
                        // together with the name.
                        Pair<String, String> stock = new Pair<>(stockAdapter.getStocks().get(position).getSourceCode(), stockAdapter.getStocks().get(position).getStockName());
                        addPreferenceStock(stock.first, stock.second);
                    }
                } else {
                    Stocks.ListBean stock = stockAdapter.getStocks().get(position);
                    // The list renders the name as HTML, so the detail screen gets its plain-text
                    // form.
                    String stockTitle = SearchTextUtils.getPlainText(stock.getStockName());
                    ARouter.getInstance().build("/preferencestock/StockDetail").withString("stock_code", stock.getSourceCode()).
                            withString("stock_name", stockTitle).navigation(getContext());
                }

                // Runs on every click that passes the index check, in either branch, sending the
                // current keyword with "7" through SearchManager.
                SearchManager.getInstance().addPreferenceStock(SearchActivity.searchKeyword, "7");

            }
        });
    }

    @Override
    public void runTask(int what) {
        super.runTask(what);
        // A new run of the task restarts from the first page before searching.
        pageCounter.setPage(0);
        searchStocks();
        stateView.startLoading();
    }


    private void searchStocks() {
        Logger.debug(TAG, SearchActivity.searchKeyword);
        presenter.searchStocks(SearchActivity.searchKeyword, pageCounter, stocks);
    }

    private void addPreferenceStock(String number, String name) {
        IStockApi preferenceStockApi = ApiManager.getInstance().getApi(IStockApi.class);
        if (preferenceStockApi != null) {
            // Nothing happens when ApiManager returns no IStockApi.
            preferenceStockApi.getSelectPreferenceStockPopupAndShow(getContext(),  number, name);
        }
    }


    @Override
    public void showStocks(int number, List<Stocks.ListBean> stocks) {
        // The field keeps the presenter's list for the next searchStocks call, while the adapter
        // copies its contents into a list of its own.
        this.stocks = stocks;
        stockAdapter.setStocks(number, stocks);
    }

    @Override
    public void showLoading() {
        stateView.getView().setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Clearing the adapter also zeroes its total, and because the list is then empty the
        // header row disappears too.
        stockAdapter.clearStocks();

    }

    @Override
    public void hideLoading() {

        stateView.getView().setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        // The empty view is shown only once the loading view is gone, so it does not appear over
        // it. While loading is still visible, only the rows are cleared.
        if (stateView.getView().getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
        }
        stockAdapter.clearStocks();
    }

    @Override
    public void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void finishRefresh() {
        // Ends the refresh indicator for both pull directions.
        pullToRefresh.onRefreshComplete();
    }


}
