/*
 * Loads one page of a status's orders, using the page number and size held by the caller's
 * PageCounter. It merges that page with the orders already shown, then tells the view whether the
 * list is empty, has more or is complete.
 */
package com.jalrevo.moerfinance.account.incomemanagement.component;

import com.jalrevo.moerfinance.account.incomemanagement.IncomeContract;
import com.jalrevo.moerfinance.account.incomemanagement.model.OrderInfo;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.data.income.IncomeDataSource;
import com.jalrevo.moerfinance.core.utils.PageCounter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the orders of one status page by page: a full page means more may follow.
 */
public class OrderListPresenterImpl extends IncomeContract.OrderListPresenter {

    private final IncomeDataSource dataSource;

    public OrderListPresenterImpl(IncomeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void loadOrders(String status, final PageCounter loader, final List<OrderInfo> orders) {
        // The first page is whatever a new PageCounter starts at. This is read when the call is
        // made, before the answer arrives.
        final boolean firstPage = loader.getPage() <= new PageCounter().getPage();
        dataSource.loadOrders(status, loader.getPage(), loader.getPageSize()).subscribe(new ResponseSubscriber<List<OrderInfo>>(this) {
            @Override
            public void onData(List<OrderInfo> page) {
                if (presenterView == null) {
                    return;
                }
                List<OrderInfo> all = new ArrayList<>();
                // On a later page the earlier orders go in front. On the first page they are
                // dropped, so a reload starts over.
                if (!firstPage && orders != null) {
                    all.addAll(orders);
                }
                all.addAll(page);
                // The list counts as empty only when nothing was shown before and the page is also
                // empty. A later empty page keeps the old orders and ends in onNoMore.
                if (all.isEmpty()) {
                    presenterView.onEmpty();
                    return;
                }
                presenterView.onOrdersLoaded(all);
                // The page size is read from the loader when the answer arrives, not when the
                // request is made. A page of exactly that size offers more.
                if (page.size() >= loader.getPageSize()) {
                    presenterView.onHasMore();
                } else {
                    presenterView.onNoMore();
                }
            }
        });
    }
}
