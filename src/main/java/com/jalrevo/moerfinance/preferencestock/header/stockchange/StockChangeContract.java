package com.jalrevo.moerfinance.preferencestock.header.stockchange;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.preferencestock.header.stockchange.model.StockChangeSetting;

/**
 * The stock-change monitor settings page.
 */
public interface StockChangeContract {

    abstract class Presenter extends MvpContract.BasePresenter<View> {
        public abstract void loadSettings();

        /**
         * @param groups comma separated ids of the monitored groups
         * @param types  comma separated ids of the monitored change types
         */
        public abstract void saveSettings(String groups, String types, boolean remind, boolean push);
    }

    interface View extends MvpContract.MvpView<Presenter> {
        void bindSettings(StockChangeSetting setting);

        void onSettingSaved();
    }
}
