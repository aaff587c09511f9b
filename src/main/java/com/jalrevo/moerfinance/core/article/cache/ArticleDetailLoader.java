/*
 * Fetches an article's detail, a draft's detail, or an article's detail with a buy-status flag
 * from the app API as raw strings. Each loader builds an Observable from one shared Retrofit
 * service and hands it, with the caller's callback, to a RequestBuilder that executes it. The
 * service is created on first use and reused afterwards.
 */
package com.jalrevo.moerfinance.core.article.cache;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.utils.DeviceInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ArticleDetailLoader {
    private ArticleDetailService service;

    public void loadArticleDetail(HttpCallback callback, String articleId) {
        // The device id is sent as a second query parameter next to the article id.
        Observable<String> observable = getService().fetchArticleDetail(articleId, DeviceInfo.getDeviceId());
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    public void loadDraftDetail(HttpCallback callback, String articleId) {
        Observable<String> observable = getService().fetchDraftDetail(articleId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }


    public void loadPurchasedDetail(HttpCallback callback, String articleId) {
        // Hits the same endpoint as loadArticleDetail, but sends buy_status "true" as a form field
        // in place of the device id.
        Observable<String> observable = getService().fetchArticleDetailWithBuyStatus(articleId, "true");
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    /**
     * Builds the service on the first call and stores it in the field, so later loads reuse the
     * same instance.
     */
    private ArticleDetailService getService() {
        if (service == null) {
            service = RetrofitFactory
                    .newAppApiBuilder()
                    .addConverterFactory(JsonConverters.create())
                    .build()
                    .create(ArticleDetailService.class);
        }
        return service;
    }

    /**
     * Every endpoint sends articleId as a URL query parameter and emits the response as a String.
     */
    public interface ArticleDetailService {

        @AuthRequired
        @POST("v450/showAppArticleDetail.json")
        Observable<String> fetchArticleDetail(
                @Query("articleId") String articleId,
                @Query("deviceId") String deviceId);

        @AuthRequired
        @POST("v320/showAppDraftDetail.json")
        Observable<String> fetchDraftDetail(@Query("articleId") String articleId);

        /**
         * FormUrlEncoded is required here because Retrofit rejects Field parameters on methods
         * without it.
         */
        @AuthRequired
        @FormUrlEncoded
        @POST("v450/showAppArticleDetail.json")
        Observable<String> fetchArticleDetailWithBuyStatus(
                @Query("articleId") String articleId,
                @Field("buy_status")String buyStatus);
    }

}
