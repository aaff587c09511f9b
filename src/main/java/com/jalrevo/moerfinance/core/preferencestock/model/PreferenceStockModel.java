/*
 * Fetches a stock's last-month yield from the server. The Retrofit interface returns the raw
 * response as a string, and getStockYield runs that call on the IO scheduler. It then unwraps the
 * data part with NetworkParser, maps it into a StockYieldInfo with JsonUtils and delivers it on
 * the Android main thread.
 */
package com.jalrevo.moerfinance.core.preferencestock.model;

import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder.StockYieldInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A stock's last-month yield (top articles and the big Vs who mentioned it); the result arrives
 * on the main thread.
 */
public class PreferenceStockModel extends AppApiDataSource<PreferenceStockModel.StockYieldApi> {

    public PreferenceStockModel() {
        super(StockYieldApi.class);
    }

    public Observable<StockYieldInfo> getStockYield(String stockCode) {
        return getApi().getStockYield(stockCode)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, StockYieldInfo>() {
                    @Override
                    public StockYieldInfo apply(String response) throws Exception {
                        // The data part is taken out of the response before the JSON mapping. An
                        // exception thrown by either step ends the stream with onError instead of
                        // emitting.
                        return JsonUtils.fromJson(new NetworkParser().extractData(response), StockYieldInfo.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public interface StockYieldApi {

        @GET("stock/stockYield.json")
        Observable<String> getStockYield(@Query("stock_code") String stockCode);
    }
}
