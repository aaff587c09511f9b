package com.jalrevo.moerfinance.openaccount;

import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * Asks the server whether account opening is offered.
 */
public class AccountStatusSource {

    private StatusService service;

    private StatusService getService() {
        if (service == null) {
            service = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.create())
                    .build()
                    .create(StatusService.class);
        }
        return service;
    }

    public Observable<OpenAccountStatus> requestStatus() {
        return RetrofitFactory.applySchedulers(getService().getStatus());
    }

    interface StatusService {
        @GET("v510/openAccountStatus.json")
        Observable<OpenAccountStatus> getStatus();
    }
}
