package com.jalrevo.moerfinance.core.news.data;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * News of the feeds (stock news, reports, announcements): praising one ({@code news/praise.json}, form
 * newsId, type = the kind of news, isDoZan Y/N).
 */
public class NewsDataManager extends NetworkParser {

    private static NewsDataManager instance;

    private NewsApi api;

    public static synchronized NewsDataManager getInstance() {
        if (instance == null) {
            instance = new NewsDataManager();
        }
        return instance;
    }

    public void praiseNews(boolean praise, String newsId, String type, HttpCallback callback) {
        Observable<String> observable = getApi().praise(newsId, type, praise ? "Y" : "N");
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    /**
     * Returns normally when the server took the praise; a refusal is thrown.
     */
    public void parsePraiseResult(String response) throws MoerException {
        extractData(response);
    }

    private NewsApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder().addConverterFactory(JsonConverters.create()).build()
                    .create(NewsApi.class);
        }
        return api;
    }

    interface NewsApi {

        @POST("news/praise.json")
        @FormUrlEncoded
        @AuthRequired
        Observable<String> praise(@Field("newsId") String newsId, @Field("type") String type,
                                  @Field("isDoZan") String isDoZan);
    }
}
