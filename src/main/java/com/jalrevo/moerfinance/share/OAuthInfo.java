package com.jalrevo.moerfinance.share;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a third-party authorization hands over (appid, oauth_from, oauth_uid, access_token,
 * oauth_nickname, oauth_face, refresh_token, oauth_unuid), sent on to the login request.
 */
public class OAuthInfo {

    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * null when the authorization did not give this value.
     */
    public String getValue(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
