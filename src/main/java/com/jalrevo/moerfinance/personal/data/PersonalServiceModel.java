/*
 * Wraps the form-encoded POST that fetches a writer's services by user id. The observable runs the
 * call on the io scheduler and delivers the reply on the Android main thread. The reply is passed
 * on as raw text for the presenter to parse.
 */
package com.jalrevo.moerfinance.personal.data;

import com.jalrevo.moerfinance.core.network.AppApiDataSource;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Fetches the services a writer offers.
 */
public class PersonalServiceModel extends AppApiDataSource<PersonalServiceModel.ServiceApi> {
    public PersonalServiceModel() {
        super(ServiceApi.class, false);
    }

    public Observable<String> fetchServiceDetail(String userId) {
        return getApi().serviceDetail(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    interface ServiceApi {
        @FormUrlEncoded
        @POST("user/personalService.json")
        Observable<String> serviceDetail(@Field("uid") String userId);
    }
}
