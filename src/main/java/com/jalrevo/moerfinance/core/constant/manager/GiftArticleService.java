/*
 * Requests the gifted-content list from the server and turns the answer into GiftArticleItem rows.
 * A caller first calls requestGiftArticles with a cursor and a callback. When the raw response
 * arrives, it passes that text to parseGiftArticles. The process-wide instance holds only the
 * Retrofit interface, which is reached through api.get() on each request.
 */
package com.jalrevo.moerfinance.core.constant.manager;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.constant.model.GiftArticleItem;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.utils.JsonUtils;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Loads the contents gifted to the user, a page at a time by the sortId cursor of the last row
 * shown (null for the first page).
 */
public class GiftArticleService extends NetworkParser {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GiftArticleService instance;
    private final LazyAppApi<GiftArticleApi> api = new LazyAppApi<>(GiftArticleApi.class, false);

    /**
     * Synchronized, so concurrent first calls still build exactly one instance.
     */
    public static synchronized GiftArticleService getInstance() {
        if (instance == null) {
            instance = new GiftArticleService();
        }
        return instance;
    }

    public void requestGiftArticles(String lastId, HttpCallback callback) {
        new RequestBuilder()
                .setObservable(getApi().giftArticles(lastId))
                .setCallback(callback)
                .build()
                .start();
    }

    /**
     * Returns null, not an empty list, when extractData yields null, so callers must check for
     * null before iterating.
     */
    public ArrayList<GiftArticleItem> parseGiftArticles(String response) throws MoerException {
        String data = extractData(response);
        return data == null ? null : JsonUtils.parseList(data, GiftArticleItem.class);
    }

    private GiftArticleApi getApi() {
        return api.get();
    }

    /**
     * Package-private Retrofit contract; the body comes back as a raw String for the parse
     * methods.
     */
    interface GiftArticleApi {
        @FormUrlEncoded
        @POST("article/giftArticles.json")
        Observable<String> giftArticles(@Field("lastId") String lastId);
    }
}
