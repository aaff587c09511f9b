/*
 * Pairs a presenter that loads one trading day's dynamics, listed stocks and listed departments
 * with a view that binds each list as it arrives. In StockHeroPresenter the load calls do nothing
 * until setHeroesOfOneDay has given a day, and results are dropped while no view is attached.
 */
package com.jalrevo.moerfinance.stockhero.homepage;

import android.content.Context;

import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;
import com.jalrevo.moerfinance.stockhero.model.HeroesOfOneDay;
import com.jalrevo.moerfinance.stockhero.model.IndividualStockBean;
import com.jalrevo.moerfinance.stockhero.model.SalesDepartmentBean;

import java.util.List;

/**
 * One day of the stock-hero home list: its stocks, departments and dynamics.
 */
public interface StockHeroContract {

    interface Presenter {
        void attachView(View2 view);

        /**
         * The day whose trade date and picked tab indexes every later load call uses.
         */
        void setHeroesOfOneDay(HeroesOfOneDay heroesOfOneDay);

        void loadData();

        void loadIndividualStocks();

        void loadSalesDepartments();
    }

    interface View2 {
        Context getContext();

        /**
         * StockHeroPresenter passes null here when loading the dynamics fails.
         */
        void bindDynamics(List<PreferenceStockApi> list);

        void bindIndividualStocks(List<IndividualStockBean> stockList);

        void bindSalesDepartments(List<SalesDepartmentBean> departmentList);
    }
}
