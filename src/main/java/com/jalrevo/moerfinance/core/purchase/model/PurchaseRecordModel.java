package com.jalrevo.moerfinance.core.purchase.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.account.history.model.MonthlyServiceItem;
import com.jalrevo.moerfinance.account.history.model.PurchaseRecordItem;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The user's purchase records and monthly services, a page at a time.
 */
public class PurchaseRecordModel {

    public static final int PAGE_SIZE = 20;

    private static final Gson GSON = new Gson();

    private PurchaseApi api;

    private PurchaseApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.onDataLoaded())
                    .build()
                    .create(PurchaseApi.class);
        }
        return api;
    }

    private static <T> Observable<T> read(Observable<String> source, final Type type) {
        return RetrofitFactory.applySchedulers(source.map(new Function<String, T>() {
            @Override
            public T apply(String response) throws Exception {
                String data = new NetworkParser().extractData(response);
                T value = data == null ? null : GSON.<T>fromJson(data, type);
                if (value == null) {
                    throw new MoerException(response, ErrorCodes.DATA_ERROR);
                }
                return value;
            }
        }));
    }

    /**
     * The records of one order type and status ("0" all, "2" completed) after the record
     * lastItemId (empty for the newest).
     */
    public Observable<List<PurchaseRecordItem>> loadPurchaseRecords(String orderType, String status, String lastItemId) {
        return read(getApi().getPurchaseRecords(orderType, status, lastItemId == null ? "" : lastItemId, PAGE_SIZE),
                new TypeToken<List<PurchaseRecordItem>>() {
                }.getType());
    }

    public Observable<List<MonthlyServiceItem>> loadMonthlyServices(int page) {
        return read(getApi().getMonthlyServices(page, PAGE_SIZE), new TypeToken<List<MonthlyServiceItem>>() {
        }.getType());
    }

    public interface PurchaseApi {

        @GET("purchase/records.json")
        Observable<String> getPurchaseRecords(@Query("orderType") String orderType, @Query("status") String status,
                                              @Query("lastId") String lastId, @Query("pageSize") int pageSize);

        @GET("purchase/monthly.json")
        Observable<String> getMonthlyServices(@Query("page") int page, @Query("pageSize") int pageSize);
    }
}
