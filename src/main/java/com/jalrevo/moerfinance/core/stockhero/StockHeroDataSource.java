package com.jalrevo.moerfinance.core.stockhero;

import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.stockhero.model.DayOfIndividualStockList;
import com.jalrevo.moerfinance.stockhero.model.HeroesOfOneDay;
import com.jalrevo.moerfinance.stockhero.model.StockCodeInTradeDay;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * All the lists of the stock-hero pages: the trading days, the stocks of a day, and (from
 * StockHeroManager) the departments of a day.
 */
public class StockHeroDataSource extends StockHeroManager {

    /**
     * The trading days that have a list, newest first.
     */
    public Observable<List<String>> getTradeDates() {
        return parseList(getApi().getTradeDates(), new TypeToken<List<String>>() {});
    }

    /**
     * @param type which stocks: 0 all, 1 bought by institutions, 2 bought by hot money
     */
    public Observable<DayOfIndividualStockList> getIndividualStockList(int type, String tradeDate) {
        return parse(getApi().getIndividualStockList(type, tradeDate == null ? "" : tradeDate), DayOfIndividualStockList.class);
    }

    public Observable<StockCodeInTradeDay> getStockCodesInTradeDay(String tradeDate) {
        return parse(getApi().getStockCodesInTradeDay(tradeDate == null ? "" : tradeDate), StockCodeInTradeDay.class);
    }

    /**
     * One page of days for the home list, those before {@code beforeDate} (empty: the latest).
     */
    public Observable<List<HeroesOfOneDay>> getHeroesOfDays(String beforeDate) {
        return parseList(getApi().getHeroesOfDays(beforeDate == null ? "" : beforeDate), new TypeToken<List<HeroesOfOneDay>>() {});
    }

    private <T> Observable<List<T>> parseList(Observable<String> request, final TypeToken<List<T>> type) {
        return request.subscribeOn(Schedulers.io())
                .map(new Function<String, List<T>>() {
                    @Override
                    public List<T> apply(String response) throws Exception {
                        List<T> list = new com.google.gson.Gson().fromJson(new NetworkParser().extractData(response), type.getType());
                        return list == null ? new ArrayList<T>() : list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
