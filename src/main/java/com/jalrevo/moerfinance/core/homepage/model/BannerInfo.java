package com.jalrevo.moerfinance.core.homepage.model;

import org.json.JSONObject;

/**
 * One data item shown on a home page banner (an element of "infos").
 * Keeps the JSON object it was read from.
 */
public class BannerInfo {

    private final JSONObject json;

    public BannerInfo(JSONObject jo) {
        this.json = jo;
    }
}
