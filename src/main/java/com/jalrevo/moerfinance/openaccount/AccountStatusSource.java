/*
 * Requests the open-account status as an Observable. The Retrofit service is built lazily through
 * LazyAppApi, and the threading comes from RetrofitFactory.applySchedulers.
 */
package com.jalrevo.moerfinance.openaccount;

import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * Asks the server whether account opening is offered.
 */
public class AccountStatusSource {

    private final LazyAppApi<StatusService> service = new LazyAppApi<>(StatusService.class, false);

    private StatusService getService() {
        return service.get();
    }

    public Observable<OpenAccountStatus> requestStatus() {
        // Each call returns a new Observable, and nothing is cached here, so every call to
        // requestStatus asks the server again.
        return RetrofitFactory.applySchedulers(getService().getStatus());
    }

    interface StatusService {
        @GET("v510/openAccountStatus.json")
        Observable<OpenAccountStatus> getStatus();
    }
}
