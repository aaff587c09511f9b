package com.jalrevo.moerfinance.core.data.income;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.account.incomemanagement.model.IncomeInfo;
import com.jalrevo.moerfinance.account.incomemanagement.model.OrderInfo;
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
 * The author's income: the summary and the paid orders of one status, a page at a time.
 */
public class IncomeDataSource {

    private static final Gson GSON = new Gson();

    private IncomeApi api;

    private IncomeApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.onDataLoaded())
                    .build()
                    .create(IncomeApi.class);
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

    public Observable<IncomeInfo> loadIncomeInfo() {
        return read(getApi().getIncomeInfo(), IncomeInfo.class);
    }

    /**
     * The orders of one status code ("0" all, "10", "1", "6"), page by page.
     */
    public Observable<List<OrderInfo>> loadOrders(String status, int page, int pageSize) {
        return read(getApi().getOrders(status, page, pageSize), new TypeToken<List<OrderInfo>>() {
        }.getType());
    }

    public interface IncomeApi {

        @GET("income/info.json")
        Observable<String> getIncomeInfo();

        @GET("income/orders.json")
        Observable<String> getOrders(@Query("status") String status, @Query("page") int page, @Query("pageSize") int pageSize);
    }
}
