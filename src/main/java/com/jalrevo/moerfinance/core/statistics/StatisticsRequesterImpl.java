/*
 * Sends a statistics payload as one form-encoded POST, using the app's API base, and reports the
 * server's raw string answer through the caller's callback.
 */
package com.jalrevo.moerfinance.core.statistics;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.statistics.upload.StatisticsRequester;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Posts the statistics payload to {@code v300/statistics.json} (form field {@code data}).
 */
public class StatisticsRequesterImpl extends AppApiDataSource<StatisticsRequesterImpl.StatisticsApi> implements StatisticsRequester {

    public StatisticsRequesterImpl() {
        super(StatisticsApi.class, false);
    }

    @Override
    public void upload(String data, HttpCallback callback) {
        // The Retrofit Observable only describes the call; nothing goes out until the built
        // request is executed.
        new RequestBuilder().setObservable(getApi().upload(data))
                .setCallback(callback)
                .build()
                .execute();
    }

    public interface StatisticsApi {

        /**
         * Retrofit requires FormUrlEncoded for a Field parameter, so the payload travels as the
         * form field data and not as a JSON body.
         */
        @FormUrlEncoded
        @POST("v300/statistics.json")
        Observable<String> upload(@Field("data") String data);
    }
}
