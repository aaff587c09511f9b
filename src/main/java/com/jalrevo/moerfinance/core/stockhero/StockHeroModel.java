/*
 * Builds the stock-hero requests for one stock and for its sales departments on the app's API
 * base. The stock detail uses the callback style: getStockDetail sends the request and the caller
 * hands the raw answer to parseStockDetail. The department summary and the trade pages return
 * Observables instead; each requests and parses on the io scheduler and delivers on the main
 * thread. Null dates and source types are sent as empty strings so that their query parameter
 * stays present.
 */
package com.jalrevo.moerfinance.core.stockhero;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.stockhero.stockdetail.model.StockDetailData;

import com.jalrevo.moerfinance.stockhero.stockdetail.department.DepartmentSummary;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.SalesItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The stock-hero (龙虎榜) data of one stock: its day on the list with the departments that traded
 * it.
 */
public class StockHeroModel extends AppApiDataSource<StockHeroModel.StockHeroApi> {

    public StockHeroModel() {
        super(StockHeroApi.class);
    }

    /**
     * Requests the stock's list day; an empty date asks for its latest one.
     */
    public void getStockDetail(String stockCode, String tradingDate, HttpCallback callback) {
        // Retrofit leaves a null Query out of the URL, so a null date becomes "" and the request
        // still carries trading_date with an empty value.
        new RequestBuilder().setObservable(getApi().getStockDetail(stockCode, tradingDate == null ? "" : tradingDate))
                .setCallback(callback)
                .build()
                .execute();
    }

    /**
     * Expects the raw answer passed to getStockDetail's callback; the envelope's data is mapped
     * onto StockDetailData, and any MoerException goes to the caller.
     */
    public StockDetailData parseStockDetail(String response) throws MoerException {
        return JsonUtils.fromJson(new NetworkParser().extractData(response), StockDetailData.class);
    }

    /**
     * A sales department's summary; the result arrives on the main thread.
     */
    public Observable<DepartmentSummary> getDepartmentSummary(String sourceType, String departmentId) {
        // Only sourceType is defaulted; a null departmentId leaves depart_id out of the query
        // entirely.
        return getApi().getDepartmentSummary(sourceType == null ? "" : sourceType, departmentId)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, DepartmentSummary>() {
                    // This runs on the io thread chosen above, so JSON parsing stays off the main
                    // thread; an exception thrown here reaches the subscriber's onError.
                    @Override
                    public DepartmentSummary apply(String response) throws Exception {
                        return JsonUtils.fromJson(new NetworkParser().extractData(response), DepartmentSummary.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One page (from 1) of a sales department's trades.
     */
    public Observable<List<SalesItem>> getSalesList(String sourceType, String departmentId, String page) {
        // page is passed through as given, for example "1" for the first page.
        return getApi().getSalesList(sourceType == null ? "" : sourceType, departmentId, page)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<SalesItem>>() {
                    @Override
                    public List<SalesItem> apply(String response) throws Exception {
                        // RxJava 2's map may not emit null, so a null parse result is replaced by
                        // an empty list. A page with no data therefore arrives as an empty page
                        // rather than as an error.
                        List<SalesItem> list = JsonUtils.parseList(new NetworkParser().extractData(response), SalesItem.class);
                        return list == null ? new ArrayList<SalesItem>() : list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public interface StockHeroApi {

        @GET("stockhero/stockDetail.json")
        Observable<String> getStockDetail(@Query("stock_code") String stockCode, @Query("trading_date") String tradingDate);

        @GET("stockhero/departmentSummary.json")
        Observable<String> getDepartmentSummary(@Query("source_type") String sourceType, @Query("depart_id") String departmentId);

        @GET("stockhero/departmentSales.json")
        Observable<String> getSalesList(@Query("source_type") String sourceType, @Query("depart_id") String departmentId, @Query("page") String page);
    }
}
