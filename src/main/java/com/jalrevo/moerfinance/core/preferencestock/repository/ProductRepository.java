/*
 * Reads and saves the user's stock-change monitor settings through a Retrofit interface that
 * returns raw strings. Each call runs on the IO scheduler, passes the response through
 * NetworkParser.extractData and emits on the Android main thread. The read maps the data into a
 * StockChangeSetting with JsonUtils, and the save emits the data text itself.
 */
package com.jalrevo.moerfinance.core.preferencestock.repository;

import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.preferencestock.header.stockchange.model.StockChangeSetting;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The user's stock-change (异动) monitor settings on the server; results arrive on the main
 * thread.
 */
public class ProductRepository extends AppApiDataSource<ProductRepository.StockChangeApi> {

    public ProductRepository() {
        super(StockChangeApi.class);
    }

    public Observable<StockChangeSetting> getStockChangeSetting() {
        return getApi().getStockChangeSetting()
                .subscribeOn(Schedulers.io())
                .map(new Function<String, StockChangeSetting>() {
                    @Override
                    public StockChangeSetting apply(String response) throws Exception {
                        // Any exception from extracting or mapping ends the stream with onError.
                        return JsonUtils.fromJson(new NetworkParser().extractData(response), StockChangeSetting.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Saves the settings; the result is the server's data (checked for success by the parser).
     */
    public Observable<String> saveStockChangeSetting(String groups, String types, boolean remind, boolean push) {
        // The two flags go as form fields with values 1 and 0. For example, remind true and push
        // false send remind=1 and push=0. groups and types are sent exactly as given.
        return getApi().saveStockChangeSetting(groups, types, remind ? 1 : 0, push ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String response) throws Exception {
                        String data = new NetworkParser().extractData(response);
                        // A null data part becomes an empty string because RxJava 2 does not let
                        // map emit null; a null here would end the stream with an error.
                        return data == null ? "" : data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public interface StockChangeApi {

        @GET("stock/stockChangeSetting.json")
        Observable<String> getStockChangeSetting();

        @POST("stock/saveStockChangeSetting.json")
        @FormUrlEncoded
        Observable<String> saveStockChangeSetting(@Field("groupIds") String groups, @Field("typeIds") String types,
                                                  @Field("remind") int remind, @Field("push") int push);
    }
}
