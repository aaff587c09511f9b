/*
 * Fetches the investment gift package from the app API. A Retrofit service, built once and cached,
 * posts the rank type together with the device id. The resulting Observable passes through
 * HttpHandler.observeQuietly before it goes back to the caller.
 */
package com.jalrevo.moerfinance.user.recommend.api;

import com.jalrevo.moerfinance.api.network.HttpHandler;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.utils.DeviceInfo;
import com.jalrevo.moerfinance.user.recommend.model.RecommendItem;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 该类用于活动推荐礼包相关接口
 */
public class InvestmentGiftRepository {
    private InvestmentGiftService service;

    private InvestmentGiftService getService() {
        // Built on the first call and reused afterwards.
        if (service == null) {
            service = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.create())
                    .build()
                    .create(InvestmentGiftService.class);
        }
        return service;
    }

    public Observable<RecommendItem> fetchGifts(String rankType) {
        DeviceInfo.getMacAddress();
        // The device id from DeviceInfo goes with every request.
        Observable<RecommendItem> api = getService().getGifts(rankType, DeviceInfo.getDeviceId());
        return new HttpHandler<RecommendItem>(api).observeQuietly();
    }

    /**
     * 该接口用于活动推荐礼包相关接口
     */
    public interface InvestmentGiftService {
        /**
         * Form-encoded POST: rankType and deviceId are sent as form fields.
         */
        @FormUrlEncoded
        @POST("unt/v510/investmentGifts.json")
        Observable<RecommendItem> getGifts(@Field("rankType") String rankType, @Field("deviceId") String deviceId);
    }
}
