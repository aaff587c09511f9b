/*
 * Fetches agreement content with a GET, parses the answer with StudioParser into content items and
 * passes them to the page's callback. The three agreement pages each call load with their own
 * type. The callback runs only when both the request and the parse succeed.
 */
package com.jalrevo.moerfinance.agreement;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.ContentItem;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.studio.StudioParser;
import com.jalrevo.moerfinance.core.utils.Logger;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the text of an agreement (a list of title and paragraph items) for the agreement pages.
 */
class AgreementRequester {

    private static final String TAG = "AgreementRequester";
    /**
     * The holder is static, so all pages share one; getApi asks it for the API on each load.
     */
    private static final LazyAppApi<AgreementApi> API = new LazyAppApi<>(AgreementApi.class, true);

    interface AgreementCallback {
        void onLoaded(ArrayList<ContentItem> items);
    }

    /**
     * type is "monthly", "privateStudio" or "research"; name picks one research agreement (may be
     * null). Nothing is delivered on failure, so the page keeps what it shows.
     */
    static void load(String type, String name, final AgreementCallback callback) {
        // Retrofit leaves out a null query value. So with a null name the monthly page requests
        // agreement/content.json with only type=monthly.
        new RequestBuilder().setObservable(getApi().getAgreement(type, name))
                .setCallback(new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        try {
                            // The result is turned into a string before parsing. A parse error is
                            // logged and the callback is not called.
                            callback.onLoaded(new StudioParser().parseSubscriptionAgreement(response.result.toString()));
                        } catch (MoerException e) {
                            Logger.exception(TAG, "parse agreement", e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // Only logged; the page is not told of the failure.
                        Logger.exception(TAG, "load agreement: " + msg, e);
                    }
                })
                .build()
                .execute();
    }

    private static AgreementApi getApi() {
        return API.get();
    }

    interface AgreementApi {
        @GET("agreement/content.json")
        Observable<String> getAgreement(@Query("type") String type, @Query("name") String name);
    }
}
