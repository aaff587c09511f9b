/*
 * Each public method calls one endpoint of the nested Retrofit interface, which answers a raw
 * string. It hands that string to the base class's read together with the list type to parse it
 * into.
 */
package com.jalrevo.moerfinance.account.order.research;

import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.account.model.ResearchServiceInfo;
import com.jalrevo.moerfinance.article.model.ResearchProductRecommended;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.AuthRequired;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.POST;

/**
 * The research organisation's products: those recommended to readers ({@code researchService/recommendedProducts.json},
 * {@code "data": [ResearchProductRecommended…]}), answered on the main thread.
 */
public class ResearchServiceModel extends AppApiDataSource<ResearchServiceModel.ResearchServiceApi> {

    public ResearchServiceModel() {
        super(ResearchServiceApi.class, false);
    }

    public Observable<List<ResearchProductRecommended>> getRecommendedProducts() {
        // The empty anonymous TypeToken subclass keeps the full List<ResearchProductRecommended>
        // type for Gson despite erasure; a plain List class would lose the element type.
        return read(getApi().getRecommendedProducts(), new TypeToken<List<ResearchProductRecommended>>() {
        }.getType());
    }

    /** The research services the user bought ({@code researchService/myServices.json}). */
    public Observable<List<ResearchServiceInfo>> getPurchasedServices() {
        return read(getApi().getPurchasedServices(), new TypeToken<List<ResearchServiceInfo>>() {
        }.getType());
    }

    /**
     * Both calls answer a String body, so parsing is left to read rather than to Retrofit.
     */
    interface ResearchServiceApi {

        @POST("researchService/recommendedProducts.json")
        @AuthRequired
        Observable<String> getRecommendedProducts();

        @POST("researchService/myServices.json")
        @AuthRequired
        Observable<String> getPurchasedServices();
    }
}
