package com.jalrevo.moerfinance.stockhero.homepage;

import com.jalrevo.moerfinance.framework.MvpContract;

/**
 * The stock-hero home list of trading days.
 */
public interface StockHeroHomeContract {

    abstract class Presenter extends MvpContract.BasePresenter<HomeView> {
        /**
         * Reloads the list from the latest day.
         */
        public abstract void loadData(String date);

        /**
         * Appends the days before the last one shown.
         */
        public abstract void loadMore();
    }

    interface HomeView extends MvpContract.MvpView<Presenter> {
        void completeRefresh();

        void notifyDataChanged();

        void showNoMoreToast();
    }
}
