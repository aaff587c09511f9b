package com.jalrevo.moerfinance.core.update;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.RequestBuilder;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends the update and certificate checks.
 */
class UpdateRequester extends AppApiDataSource<UpdateRequester.UpdateApi> {

    UpdateRequester() {
        super(UpdateApi.class);
    }

    /**
     * Asks whether a newer app than the installed one (its md5, version code and channel) is out.
     */
    void checkUpdate(String md5, int versionCode, String channel, HttpCallback callback) {
        new RequestBuilder().setObservable(getApi().checkUpdate(md5, String.valueOf(versionCode), channel))
                .setCallback(callback)
                .build()
                .execute();
    }

    /**
     * Asks whether the pinned certificate (md5 of the bundled one and of the downloaded one, or
     * null) is still good; the answer is {"code", "url", "md5"}.
     */
    Observable<String> checkCertificate(String assetMd5, String diskMd5) {
        return getApi().checkCertificate(assetMd5, diskMd5);
    }

    interface UpdateApi {
        @FormUrlEncoded
        @POST("appUpdate.json")
        Observable<String> checkUpdate(@Field("md5") String md5, @Field("versionCode") String versionCode,
                                       @Field("channel") String channel);

        @FormUrlEncoded
        @POST("certUpdate.json")
        Observable<String> checkCertificate(@Field("assetMd5") String assetMd5, @Field("diskMd5") String diskMd5);
    }
}
