/*
 * Fetches the invite-friends promotion and maps it to InviteInfo. The call order matches
 * GiftArticleService. First call requestInviteInfo, whose callback receives the raw response. Then
 * call parseInviteInfo on that text. A single synchronized instance keeps the Retrofit interface,
 * fetched through api.get() on each call.
 */
package com.jalrevo.moerfinance.core.constant.manager;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.constant.model.InviteInfo;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.utils.JsonUtils;

import io.reactivex.Observable;
import retrofit2.http.POST;

/**
 * Loads the user's invite-friends promotion.
 */
public class InviteRequestManager extends NetworkParser {
    private static InviteRequestManager instance;
    private final LazyAppApi<InviteApi> api = new LazyAppApi<>(InviteApi.class, false);

    /**
     * Synchronized lazy creation, so every caller shares one instance.
     */
    public static synchronized InviteRequestManager getInstance() {
        if (instance == null) {
            instance = new InviteRequestManager();
        }
        return instance;
    }

    public void requestInviteInfo(HttpCallback callback) {
        new RequestBuilder()
                .setObservable(getApi().inviteInfo())
                .setCallback(callback)
                .build()
                .start();
    }

    /**
     * Yields null when extractData returns null; otherwise JsonUtils maps the payload object onto
     * InviteInfo.
     */
    public InviteInfo parseInviteInfo(String response) throws MoerException {
        String data = extractData(response);
        return data == null ? null : JsonUtils.fromJson(data, InviteInfo.class);
    }

    private InviteApi getApi() {
        return api.get();
    }

    /**
     * A single form-less POST with no parameters, so the server works out the user from the
     * session.
     */
    interface InviteApi {
        @POST("promotion/inviteInfo.json")
        Observable<String> inviteInfo();
    }
}
