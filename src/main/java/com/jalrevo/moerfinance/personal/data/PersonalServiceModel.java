package com.jalrevo.moerfinance.personal.data;

import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Fetches the services a writer offers.
 */
public class PersonalServiceModel {
    private ServiceApi api;

    public Observable<String> fetchServiceDetail(String userId) {
        return getApi().serviceDetail(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private ServiceApi getApi() {
        if (api == null) {
            api = RetrofitFactory
                    .newAppApiBuilder()
                    .addConverterFactory(JsonConverters.create())
                    .build()
                    .create(ServiceApi.class);
        }
        return api;
    }

    interface ServiceApi {
        @FormUrlEncoded
        @POST("user/personalService.json")
        Observable<String> serviceDetail(@Field("uid") String userId);
    }
}
