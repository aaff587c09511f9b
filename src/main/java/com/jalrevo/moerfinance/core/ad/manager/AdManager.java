package com.jalrevo.moerfinance.core.ad.manager;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.statistics.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ads placed inside pages (e.g. position "WN" under an article). They come from the same endpoint as
 * the start-up ad ({@code v300/startupAdvertisement.json?position=&width=&height=}, answer
 * {@code "result":{"img_url","link_url"}}, {@code {}} for none) but are handed to the page instead of kept.
 */
public class AdManager {

    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void requestAd(String position, int width, int height, HttpCallback callback) {
        com.jalrevo.moerfinance.core.advertisement.startup.AdManager.getInstance()
                .requestAdvertisement(position, width, height, callback);
    }

    /**
     * The ad of the answer; it is shown only when it has a picture.
     */
    public AdInfo parseAd(String response) throws MoerException {
        try {
            JSONObject root = new JSONObject(response);
            if (!root.optBoolean("success", true)) {
                throw new MoerException(response, root.optInt("code"), root.optString("msg"));
            }
            JSONObject result = root.optJSONObject("result");
            AdInfo ad = new AdInfo();
            if (result != null) {
                ad.setImageUrl(result.optString("img_url"));
                ad.setLinkUrl(result.optString("link_url"));
            }
            ad.setShow(ad.getImageUrl() != null && ad.getImageUrl().length() > 0);
            return ad;
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
    }
}
