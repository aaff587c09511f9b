package com.jalrevo.moerfinance.core.stockhero;

import com.jalrevo.moerfinance.core.attention.MyAttentionParser;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;
import com.jalrevo.moerfinance.stockhero.model.DayOfDepartmentStock;
import com.jalrevo.moerfinance.stockhero.model.DayOfIndividualStockList;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The data of one day of the stock-hero home list: its stocks, its departments and the latest
 * dynamics about its stocks.
 */
public class StockHeroRepository extends StockHeroDataSource {

    /**
     * @param tab 0 stocks bought by institutions, 1 by hot money
     */
    public Observable<DayOfIndividualStockList> getIndividualStocks(String tradeDate, int tab) {
        return getIndividualStockList(tab + 1, tradeDate);
    }

    /**
     * @param tab 0 same-city departments, 1 day traders
     */
    public Observable<DayOfDepartmentStock> getSalesDepartments(String tradeDate, int tab) {
        return getDayOfDepartmentStock(tab + 1, tradeDate);
    }

    public Observable<ArrayList<PreferenceStockApi>> getDynamics(String tradeDate) {
        return getApi().getHeroDynamics(tradeDate == null ? "" : tradeDate)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ArrayList<PreferenceStockApi>>() {
                    @Override
                    public ArrayList<PreferenceStockApi> apply(String response) throws Exception {
                        return new MyAttentionParser().parseStockDynamicInfo(response);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
