package com.jalrevo.moerfinance.account.incomemanagement;

import com.jalrevo.moerfinance.account.incomemanagement.model.IncomeInfo;
import com.jalrevo.moerfinance.account.incomemanagement.model.OrderInfo;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.MvpContract;

import java.util.List;

/**
 * Income management: the summary page and the order list of each status.
 */
public interface IncomeContract {

    interface IncomeManagementView extends MvpContract.MvpView<IncomeManagementPresenter> {
        void showIncomeInfo(IncomeInfo info);
    }

    abstract class IncomeManagementPresenter extends MvpContract.BasePresenter<IncomeManagementView> {
        public abstract void loadData();
    }

    interface OrderListView extends MvpContract.MvpView<OrderListPresenter> {
        /** The orders so far, this page appended to the earlier ones. */
        void onOrdersLoaded(List<OrderInfo> orders);

        void onHasMore();

        void onNoMore();

        void onEmpty();
    }

    abstract class OrderListPresenter extends MvpContract.BasePresenter<OrderListView> {
        /**
         * Loads the loader's page of the orders of this status; the earlier orders are kept in
         * front unless the page is the first.
         */
        public abstract void loadOrders(String status, PageCounter loader, List<OrderInfo> orders);
    }
}
