package com.jalrevo.moerfinance.core.statistics;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.statistics.upload.StatisticsRequester;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Posts the statistics payload to {@code v300/statistics.json} (form field {@code data}).
 */
public class StatisticsRequesterImpl implements StatisticsRequester {

    private StatisticsApi api;

    @Override
    public void upload(String data, HttpCallback callback) {
        new RequestBuilder().setObservable(getApi().upload(data))
                .setCallback(callback)
                .build()
                .execute();
    }

    private StatisticsApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.create())
                    .build()
                    .create(StatisticsApi.class);
        }
        return api;
    }

    public interface StatisticsApi {

        @FormUrlEncoded
        @POST("v300/statistics.json")
        Observable<String> upload(@Field("data") String data);
    }
}
