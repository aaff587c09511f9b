/*
 * Asks the server about the gift feature: one call fetches the gift inlet data, and the other
 * checks whether gifts should be shown for this device. Both take an Observable from the lazily
 * created GiftApi client and pass it, with the caller's HttpCallback, to a RequestBuilder that
 * builds and executes the request at once.
 */
package com.jalrevo.moerfinance.core.ai.gift;

import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.utils.DeviceInfo;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.i.user.GiftService;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class GiftManager implements GiftService {
    private GiftApi api;

    @Override
    public void loadGiftInlet(HttpCallback callback) {
        Observable<String> statusObservable = getApi().getGiftInlet();
        new RequestBuilder().setObservable(statusObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    @Override
    public void loadGiftVisibility(HttpCallback callback) {
        // The device's MAC address and id are sent as the mac_address and device_id query
        // parameters of checkShowGift.json.
        String macAddress = DeviceInfo.getMacAddress();
        String deviceId = DeviceInfo.getDeviceId();
        Observable<String> checkObservable = getApi().checkShowGift(macAddress, deviceId);
        new RequestBuilder().setObservable(checkObservable)
                .setCallback(callback)
                .build()
                .execute();
    }

    /**
     * Created on the first request and reused afterwards; it comes from the app API builder with
     * the JSON data converter.
     */
    private GiftApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.onDataLoaded())
                    .build()
                    .create(GiftApi.class);
        }
        return api;
    }

    public interface GiftApi {

        @AuthRequired
        @GET("v300/indexGiftInlet.json")
        Observable<String> getGiftInlet();

        @AuthRequired
        @GET("v300/checkShowGift.json")
        Observable<String> checkShowGift(@Query("mac_address") String macAddress
                , @Query("device_id") String deviceId);

    }
}
