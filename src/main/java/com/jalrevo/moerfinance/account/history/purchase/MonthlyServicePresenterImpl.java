/*
 * Requests one page of monthly services from the model and, when the page arrives, turns it into
 * calls on the view. The callback keeps the page number so it can tell a first page from a later
 * one.
 */
package com.jalrevo.moerfinance.account.history.purchase;

import com.jalrevo.moerfinance.account.history.PurchaseRecordContract;
import com.jalrevo.moerfinance.account.history.model.MonthlyServiceItem;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.purchase.model.PurchaseRecordModel;

import java.util.List;

/**
 * Loads the monthly services page by page: nothing on the first page shows the empty state, nothing
 * on a later one ends paging, a full page offers more.
 */
public class MonthlyServicePresenterImpl extends PurchaseRecordContract.MonthlyServicePresenter {

    private final PurchaseRecordModel model;

    public MonthlyServicePresenterImpl(PurchaseRecordModel model) {
        this.model = model;
    }

    @Override
    public void loadMonthlyServices(final int page) {
        model.loadMonthlyServices(page).subscribe(new ResponseSubscriber<List<MonthlyServiceItem>>(this) {
            @Override
            public void onData(List<MonthlyServiceItem> items) {
                // With no view set, the answer is dropped.
                if (presenterView == null) {
                    return;
                }
                if (items.isEmpty()) {
                    // Any page at or below 0 counts as the first. For example, an empty page 0
                    // shows the empty state and hides load more, while an empty page 2 only shows
                    // no more.
                    if (page <= 0) {
                        presenterView.showEmpty();
                        presenterView.hideLoadMore();
                    } else {
                        presenterView.showNoMore();
                    }
                    return;
                }
                presenterView.showItems(items);
                // A page of exactly PAGE_SIZE items still offers more, so the next request may
                // come back empty and end in showNoMore.
                if (items.size() < PurchaseRecordModel.PAGE_SIZE) {
                    presenterView.hideLoadMore();
                } else {
                    presenterView.showLoadMore();
                }
            }
        });
    }
}
