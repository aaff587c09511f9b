/*
 * Presenter for the department page that turns two model calls into view callbacks. The summary is
 * handed straight to the view. Pages of trades are merged into a list owned by whoever built the
 * presenter, after which the view is only told to redraw. That list is shared by reference, so the
 * view reads the same items this class changes. Failures go to the app's exception handler while a
 * context is still available.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail.department;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.stockhero.StockHeroModel;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.contract.DepartmentPresenter;

import java.util.List;

/**
 * The presenter of a department's page: the trades go into the list shared with the view (page
 * 1 replaces it, later pages append).
 */
public class SalesItemAdapter extends DepartmentPresenter {

    private final StockHeroModel model;
    /**
     * This is the same list instance the view draws from; this class only clears it and appends to
     * it, and never swaps in another list.
     */
    private final List<SalesItem> items;

    public SalesItemAdapter(StockHeroModel model, List<SalesItem> items) {
        this.model = model;
        this.items = items;
    }

    @Override
    public void loadDepartmentInfo(String sourceType, String departmentId) {
        model.getDepartmentSummary(sourceType, departmentId).subscribe(new ResponseSubscriber<DepartmentSummary>(this) {
            @Override
            public void onResult(DepartmentSummary summary) {
                // The view may have detached before the response arrives, so each callback checks
                // presenterView first.
                if (presenterView != null) {
                    presenterView.onDepartmentInfoReceived(summary);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (getContext() != null) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }
        });
    }

    @Override
    public void loadSalesList(String sourceType, String departmentId, final String page) {
        model.getSalesList(sourceType, departmentId, page).subscribe(new ResponseSubscriber<List<SalesItem>>(this) {
            @Override
            public void onResult(List<SalesItem> list) {
                // The page is compared as the string "1". Loading page "1" empties the list first,
                // so loading it twice never doubles the rows, while page "2" appends after the
                // rows already held.
                if ("1".equals(page)) {
                    items.clear();
                }
                items.addAll(list);
                if (presenterView != null) {
                    presenterView.onSalesListLoaded();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (getContext() != null) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            // finishRefresh is sent from the subscriber's finishing callback rather than from
            // onResult.
            @Override
            public void onFinish() {
                if (presenterView != null) {
                    presenterView.finishRefresh();
                }
            }
        });
    }
}
