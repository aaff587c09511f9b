/*
 * Sends the goods-recommendation request for a piece of content and turns the answer's payload
 * into a list of RecommendedGoods. requestGoods hands the Retrofit call to a RequestBuilder, which
 * delivers the raw response string to the caller's HttpCallback. The caller then passes that
 * string to parseGoods, which reads the payload through the inherited extractData. One shared
 * instance is created lazily, and the Retrofit interface is reached only through the LazyAppApi
 * field via getApi.
 */
package com.jalrevo.moerfinance.core.order.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.order.RecommendedGoods;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Goods recommended for a piece of content (e.g. an article: category = article id, id = its category,
 * sub id "1"): {@code recommend/goods.json}, answered with {@code "data": [RecommendedGoods…]}.
 */
public class RecommendedGoodsParser extends NetworkParser {

    /**
     * Created on the first getInstance call; because that method is synchronized, two threads
     * cannot each create one.
     */
    private static RecommendedGoodsParser instance;

    private final LazyAppApi<RecommendedGoodsApi> api = new LazyAppApi<>(RecommendedGoodsApi.class, false);

    public static synchronized RecommendedGoodsParser getInstance() {
        if (instance == null) {
            instance = new RecommendedGoodsParser();
        }
        return instance;
    }

    /**
     * The three arguments go to the server unchanged as the form fields dataCategory, dataId and
     * dataSubId. Nothing is parsed here; the raw answer reaches only the callback.
     */
    public void requestGoods(String dataCategory, String dataId, String dataSubId, HttpCallback callback) {
        Observable<String> observable = getApi().fetchGoods(dataCategory, dataId, dataSubId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    /**
     * Callers never get null back. A missing payload (extractData returning null) and a payload
     * that Gson reads as null both give an empty list. Malformed JSON becomes a MoerException with
     * DATA_ERROR that carries the whole response.
     */
    public ArrayList<RecommendedGoods> parseGoods(String response) throws MoerException {
        String data = extractData(response);
        if (data == null) {
            return new ArrayList<>();
        }
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // RecommendedGoods items rather than generic maps.
            ArrayList<RecommendedGoods> goods = new Gson().fromJson(data, new TypeToken<ArrayList<RecommendedGoods>>() { }.getType());
            return goods == null ? new ArrayList<RecommendedGoods>() : goods;
        } catch (JsonParseException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
    }

    private RecommendedGoodsApi getApi() {
        return api.get();
    }

    interface RecommendedGoodsApi {

        @POST("recommend/goods.json")
        @FormUrlEncoded
        @AuthRequired
        Observable<String> fetchGoods(@Field("dataCategory") String dataCategory, @Field("dataId") String dataId,
                                      @Field("dataSubId") String dataSubId);
    }
}
