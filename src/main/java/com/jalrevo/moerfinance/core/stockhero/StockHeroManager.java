package com.jalrevo.moerfinance.core.stockhero;

import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.stockhero.model.DayOfDepartmentList;
import com.jalrevo.moerfinance.stockhero.model.DayOfDepartmentStock;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The sales-department lists of the stock-hero (龙虎榜) pages: the departments of a trading day
 * and the stocks of a day with their departments. An empty date asks for the latest day.
 */
public class StockHeroManager extends AppApiDataSource<StockHeroManager.StockHeroListApi> {

    public StockHeroManager() {
        super(StockHeroListApi.class);
    }

    public Observable<DayOfDepartmentList> getDayOfDepartmentList(String tradeDate) {
        return parse(getApi().getDayOfDepartmentList(tradeDate == null ? "" : tradeDate), DayOfDepartmentList.class);
    }

    /**
     * @param type which departments: 1 same city, 2 day traders (做T)
     */
    public Observable<DayOfDepartmentStock> getDayOfDepartmentStock(int type, String tradeDate) {
        return parse(getApi().getDayOfDepartmentStock(type, tradeDate == null ? "" : tradeDate), DayOfDepartmentStock.class);
    }

    /**
     * Reads the data of the server envelope as the given type, on a worker thread; the result
     * arrives on the main thread.
     */
    protected <T> Observable<T> parse(Observable<String> request, final Class<T> type) {
        return request.subscribeOn(Schedulers.io())
                .map(new Function<String, T>() {
                    @Override
                    public T apply(String response) throws Exception {
                        return JsonUtils.fromJson(new NetworkParser().extractData(response), type);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public interface StockHeroListApi {

        @GET("stockhero/departmentList.json")
        Observable<String> getDayOfDepartmentList(@Query("trade_date") String tradeDate);

        @GET("stockhero/departmentStockList.json")
        Observable<String> getDayOfDepartmentStock(@Query("type") int type, @Query("trade_date") String tradeDate);

        @GET("stockhero/tradeDates.json")
        Observable<String> getTradeDates();

        @GET("stockhero/individualStockList.json")
        Observable<String> getIndividualStockList(@Query("type") int type, @Query("trade_date") String tradeDate);

        @GET("stockhero/stockCodes.json")
        Observable<String> getStockCodesInTradeDay(@Query("trade_date") String tradeDate);

        @GET("stockhero/heroesOfDays.json")
        Observable<String> getHeroesOfDays(@Query("before_date") String beforeDate);

        @GET("stockhero/heroDynamics.json")
        Observable<String> getHeroDynamics(@Query("trade_date") String tradeDate);
    }
}
