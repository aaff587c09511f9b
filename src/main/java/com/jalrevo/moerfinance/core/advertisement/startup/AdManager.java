package com.jalrevo.moerfinance.core.advertisement.startup;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The start-up advertisement. The ad the server gives is kept in the preferences and shown at the
 * next start; an answer without an ad clears it.
 *
 * Answer of {@code v300/startupAdvertisement.json}:
 * {@code {"success":true,"code":0,"msg":"","result":{"img_url":"…","link_url":"…"}}};
 * {@code "result":{}} means there is no ad.
 */
public class AdManager extends AppApiDataSource<AdManager.StartupAdApi> {

    private static final String PREFERENCES = "startup_advertisement";
    private static final String KEY_IMAGE_URL = "img_url";
    private static final String KEY_LINK_URL = "link_url";

    private static volatile AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    private AdManager() {
        super(StartupAdApi.class, false);
    }

    public boolean hasAdvertisement() {
        return getImageUrl() != null;
    }

    public String getImageUrl() {
        return getPreferences().getString(KEY_IMAGE_URL, null);
    }

    public String getLinkUrl() {
        return getPreferences().getString(KEY_LINK_URL, null);
    }

    /**
     * @param position the ad position, "A1" for the start screen
     */
    public void requestAdvertisement(String position, int width, int height, HttpCallback callback) {
        Observable<String> observable = getApi().getStartupAdvertisement(position, width, height);
        new RequestBuilder().setObservable(observable)
                .setCallback(callback)
                .build()
                .execute();
    }

    /**
     * Keeps the ad of the answer for the next start, or clears the kept one when the answer has
     * none.
     */
    public void parseAdvertisement(String response) throws MoerException {
        try {
            JSONObject root = new JSONObject(response);
            if (!root.optBoolean("success", true)) {
                throw new MoerException(response, root.optInt("code"), root.optString("msg"));
            }
            JSONObject result = root.optJSONObject("result");
            SharedPreferences.Editor editor = getPreferences().edit();
            if (result != null && result.optString(KEY_IMAGE_URL).length() > 0) {
                editor.putString(KEY_IMAGE_URL, result.optString(KEY_IMAGE_URL));
                editor.putString(KEY_LINK_URL, result.optString(KEY_LINK_URL));
            } else {
                editor.remove(KEY_IMAGE_URL);
                editor.remove(KEY_LINK_URL);
            }
            editor.apply();
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
    }

    private SharedPreferences getPreferences() {
        return AppContextHolder.getInstance().getContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public interface StartupAdApi {

        @GET("v300/startupAdvertisement.json")
        Observable<String> getStartupAdvertisement(@Query("position") String position,
                                                   @Query("width") int width,
                                                   @Query("height") int height);
    }
}
