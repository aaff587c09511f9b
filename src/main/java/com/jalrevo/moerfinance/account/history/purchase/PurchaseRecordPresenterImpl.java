/*
 * Requests purchase records after a cursor item and shows the earlier records plus the new page as
 * one list. The size of the new page alone then tells the view whether more may follow.
 */
package com.jalrevo.moerfinance.account.history.purchase;

import com.jalrevo.moerfinance.account.history.PurchaseRecordContract;
import com.jalrevo.moerfinance.account.history.model.PurchaseRecordItem;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.purchase.model.PurchaseRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads purchase records by cursor: a page shorter than the page size is the last one.
 */
public class PurchaseRecordPresenterImpl extends PurchaseRecordContract.PurchaseRecordPresenter {

    private final PurchaseRecordModel model;

    public PurchaseRecordPresenterImpl(PurchaseRecordModel model) {
        this.model = model;
    }

    @Override
    public void loadPurchaseRecords(String orderType, String status, final String lastItemId, final List<PurchaseRecordItem> records) {
        model.loadPurchaseRecords(orderType, status, lastItemId).subscribe(new ResponseSubscriber<List<PurchaseRecordItem>>(this) {
            @Override
            public void onData(List<PurchaseRecordItem> page) {
                if (presenterView == null) {
                    return;
                }
                // A new list is built here, so this method does not change the caller's records
                // list.
                List<PurchaseRecordItem> all = new ArrayList<>();
                // A null lastItemId marks a fresh first request, so any earlier records are left
                // out and only the new page is shown.
                if (lastItemId != null && records != null) {
                    all.addAll(records);
                }
                all.addAll(page);
                presenterView.showRecords(all);
                // An empty first page still calls showRecords with an empty list and then
                // onNoMoreData; no separate empty state is shown.
                if (page.size() < PurchaseRecordModel.PAGE_SIZE) {
                    presenterView.onNoMoreData();
                } else {
                    presenterView.onLoadComplete();
                }
            }
        });
    }
}
