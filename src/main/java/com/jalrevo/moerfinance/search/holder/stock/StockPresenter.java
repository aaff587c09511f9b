/*
 * Loads pages of stock search results for the stock tab and passes the view the whole list with
 * the total match count. searchStocks asks the model with the stock type for the pager's current
 * page. Later pages are merged after the stocks the caller already shows, and the keyword field
 * lets answers to an older keyword be dropped.
 */
package com.jalrevo.moerfinance.search.holder.stock;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.search.SearchContract;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.model.Stocks;
import com.jalrevo.moerfinance.search.model.Syntheses;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock tab: page 0 replaces the list (with the loading state), later pages are appended.
 */
public class StockPresenter extends SearchContract.Presenter {

    private final SearchModel model;

    private String keyword;

    public StockPresenter(SearchModel model) {
        this.model = model;
    }

    /**
     * The base presenter is typed on plain MvpView, so the attached view must be a StockDataView
     * or this cast throws.
     */
    private SearchContract.StockDataView view() {
        return (SearchContract.StockDataView) presenterView;
    }

    @Override
    public void searchStocks(String keyword, final PageCounter pager, final List<Stocks.ListBean> stocks) {
        this.keyword = keyword;
        final boolean first = pager.getPage() == 0;
        if (first && presenterView != null) {
            view().hideEmpty();
            view().showLoading();
        }
        model.search(keyword, SearchModel.TYPE_STOCK, pager.getPage(), pager.getPageSize(), 0).subscribe(new ResponseSubscriber<Syntheses>(this) {
            @Override
            public void onSuccess(Syntheses result) {
                if (presenterView == null || !keyword.equals(StockPresenter.this.keyword)) {
                    return;
                }
                List<Stocks.ListBean> page = result.getStockList() == null ? new ArrayList<Stocks.ListBean>() : result.getStockList();
                List<Stocks.ListBean> all = new ArrayList<>();
                if (!first && stocks != null) {
                    all.addAll(stocks);
                } else if (page.isEmpty()) {
                    view().hideLoading();
                    view().showEmpty();
                    return;
                }
                // An empty later page rolls the pager back and re-sends the old stocks unchanged.
                if (!first && page.isEmpty()) {
                    pager.rollback();
                }
                all.addAll(page);
                view().showStocks(result.getStockRecord(), all);
            }

            @Override
            public void onFailure(Throwable e) {
                if (presenterView != null) {
                    if (first) {
                        view().hideLoading();
                        view().showEmpty();
                    } else {
                        pager.rollback();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (presenterView != null) {
                    view().finishRefresh();
                }
            }
        });
    }
}
