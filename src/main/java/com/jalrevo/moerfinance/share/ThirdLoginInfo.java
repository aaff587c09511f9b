package com.jalrevo.moerfinance.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The third-party sign-in being made: the platform and the OAuth fields it gave (access_token,
 * oauth_from, appid, oauth_uid, open_id, oauth_nickname, …), sent to the app's server to log in.
 * One instance, filled by UmengSocialHelper and read by ThirdLoginActivity.
 */
public class ThirdLoginInfo extends OAuthInfo {

    private static final ThirdLoginInfo instance = new ThirdLoginInfo();

    private final Map<String, String> params = new LinkedHashMap<>();
    private SHARE_MEDIA media;

    public static ThirdLoginInfo getInstance() {
        return instance;
    }

    private ThirdLoginInfo() {
    }

    public synchronized void setMedia(SHARE_MEDIA media) {
        this.media = media;
    }

    public synchronized SHARE_MEDIA getMedia() {
        return media;
    }

    /**
     * Starts the fields of a new sign-in: the fields of the previous one are dropped, the platform
     * stays.
     */
    public synchronized void clearParams() {
        params.clear();
    }

    @Override
    public synchronized void put(String key, String value) {
        params.put(key, value);
    }

    public synchronized String get(String key) {
        return params.get(key);
    }

    /**
     * The same field as get, as the login request reads it.
     */
    @Override
    public String getValue(String key) {
        return get(key);
    }

    public synchronized Map<String, String> getParams() {
        return new LinkedHashMap<>(params);
    }

    @Override
    public synchronized String toString() {
        return media + " " + params;
    }
}
