package com.jalrevo.moerfinance.account.order.research;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.account.model.ResearchServiceInfo;
import com.jalrevo.moerfinance.article.model.ResearchProductRecommended;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.http.POST;

/**
 * The research organisation's products: those recommended to readers ({@code researchService/recommendedProducts.json},
 * {@code "data": [ResearchProductRecommended…]}), answered on the main thread.
 */
public class ResearchServiceModel {

    private ResearchServiceApi api;

    public Observable<List<ResearchProductRecommended>> getRecommendedProducts() {
        return RetrofitFactory.applySchedulers(getApi().getRecommendedProducts().map(new Function<String, List<ResearchProductRecommended>>() {
            @Override
            public List<ResearchProductRecommended> apply(String response) throws Exception {
                String data = new NetworkParser().extractData(response);
                List<ResearchProductRecommended> products = data == null ? null
                        : new Gson().<List<ResearchProductRecommended>>fromJson(data, new TypeToken<List<ResearchProductRecommended>>() {
                        }.getType());
                if (products == null) {
                    throw new MoerException(response, ErrorCodes.DATA_ERROR);
                }
                return products;
            }
        }));
    }

    /** The research services the user bought ({@code researchService/myServices.json}). */
    public Observable<List<ResearchServiceInfo>> getPurchasedServices() {
        return RetrofitFactory.applySchedulers(getApi().getPurchasedServices().map(new Function<String, List<ResearchServiceInfo>>() {
            @Override
            public List<ResearchServiceInfo> apply(String response) throws Exception {
                String data = new NetworkParser().extractData(response);
                List<ResearchServiceInfo> services = data == null ? null
                        : new Gson().<List<ResearchServiceInfo>>fromJson(data, new TypeToken<List<ResearchServiceInfo>>() {
                        }.getType());
                if (services == null) {
                    throw new MoerException(response, ErrorCodes.DATA_ERROR);
                }
                return services;
            }
        }));
    }

    private ResearchServiceApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder().addConverterFactory(JsonConverters.create()).build()
                    .create(ResearchServiceApi.class);
        }
        return api;
    }

    interface ResearchServiceApi {

        @POST("researchService/recommendedProducts.json")
        @AuthRequired
        Observable<String> getRecommendedProducts();

        @POST("researchService/myServices.json")
        @AuthRequired
        Observable<String> getPurchasedServices();
    }
}
