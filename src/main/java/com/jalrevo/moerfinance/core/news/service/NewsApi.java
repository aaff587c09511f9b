/*
 * Creates the Retrofit service for the news bar lazily, on the first fetch, and reuses it for
 * every later fetch. Each call returns a cold Observable, so no request is sent until someone
 * subscribes.
 */
package com.jalrevo.moerfinance.core.news.service;

import com.jalrevo.moerfinance.core.network.ConverterFactories;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Fetches the studio news bar ("news/bar.json") after the given cursors; the answer comes on the
 * main thread.
 */
public class NewsApi {

    private Service service;

    /**
     * The first call builds the service with the app converter factories and stores it. Every
     * later call returns that stored instance.
     */
    private Service getService() {
        if (service == null) {
            service = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(ConverterFactories.create())
                    .build().create(Service.class);
        }
        return service;
    }

    public Observable<String> fetchNews(String lastId, String lastTime) {
        // Retrofit leaves out a @Query parameter whose value is null. Passing null for a cursor
        // therefore sends a different request from passing an empty string.
        return getService().getNewsBar(lastId, lastTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    interface Service {
        @GET("news/bar.json")
        Observable<String> getNewsBar(@Query("lastId") String lastId, @Query("lastTime") String lastTime);
    }
}
