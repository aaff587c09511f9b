package com.jalrevo.moerfinance.account.history;

import com.jalrevo.moerfinance.account.history.model.MonthlyServiceItem;
import com.jalrevo.moerfinance.account.history.model.PurchaseRecordItem;
import com.jalrevo.moerfinance.framework.MvpContract;

import java.util.List;

/**
 * Purchase history: the list of purchase records of one order type and the monthly services.
 */
public interface PurchaseRecordContract {

    interface PurchaseRecordView extends MvpContract.MvpView<PurchaseRecordPresenter> {
        /** The records so far, this page appended to the earlier ones. */
        void showRecords(List<PurchaseRecordItem> records);

        void onLoadComplete();

        void onNoMoreData();
    }

    abstract class PurchaseRecordPresenter extends MvpContract.BasePresenter<PurchaseRecordView> {
        /**
         * Loads the records after lastItemId (null for the first page) and appends them to the
         * records loaded so far.
         */
        public abstract void loadPurchaseRecords(String orderType, String status, String lastItemId, List<PurchaseRecordItem> records);
    }

    interface MonthlyServiceView extends MvpContract.MvpView<MonthlyServicePresenter> {
        void showItems(List<MonthlyServiceItem> items);

        void showLoadMore();

        void showNoMore();

        void showEmpty();

        void hideLoadMore();
    }

    abstract class MonthlyServicePresenter extends MvpContract.BasePresenter<MonthlyServiceView> {
        public abstract void loadMonthlyServices(int page);
    }
}
