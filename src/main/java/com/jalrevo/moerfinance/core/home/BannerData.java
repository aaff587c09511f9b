/*
 * Holds one banner read from a JSON object: the static parse copies each key into a private field,
 * and the getters hand the values back. No setters exist, so parse is the only place the fields
 * are filled.
 */
package com.jalrevo.moerfinance.core.home;

import org.json.JSONObject;

/**
 * One banner of the discovery and home carousels, read from the banner list of the server.
 */
public class BannerData {
    /**
     * The banner answer's entries of type 10 are also read by HomeFeedManager.parseCouponEntrance
     * as the coupon entrance.
     */
    private int type;
    private String imageUrl, url, targetId, title, titleType, skipText, userName, authorName, portraitUrl, time,
            firstParam, secondParam;

    /**
     * Reads with optInt and optString, so a missing key gives type 0 and empty strings rather than
     * null or an exception. The JSON object itself must not be null.
     */
    public static BannerData parse(JSONObject jo) {
        BannerData b = new BannerData();
        b.type = jo.optInt("type");
        b.imageUrl = jo.optString("img_url");
        b.url = jo.optString("url");
        b.targetId = jo.optString("target_id");
        b.title = jo.optString("title");
        b.titleType = jo.optString("title_type");
        b.skipText = jo.optString("skip_text");
        b.userName = jo.optString("user_name");
        b.authorName = jo.optString("author_name");
        b.portraitUrl = jo.optString("portrait_url");
        b.time = jo.optString("time");
        b.firstParam = jo.optString("first_param");
        b.secondParam = jo.optString("second_param");
        return b;
    }

    public int getType() { return type; }
    public String getImageUrl() { return imageUrl; }
    public String getUrl() { return url; }
    public String getTargetId() { return targetId; }
    public String getTitle() { return title; }
    public String getTitleType() { return titleType; }
    public String getSkipText() { return skipText; }
    public String getUserName() { return userName; }
    public String getAuthorName() { return authorName; }
    public String getPortraitUrl() { return portraitUrl; }
    public String getTime() { return time; }
    public String getFirstParam() { return firstParam; }
    public String getSecondParam() { return secondParam; }
    /**
     * getFirstExtra and getSecondExtra return the same fields as getFirstParam and getSecondParam.
     */
    public String getFirstExtra() { return firstParam; }
    public String getSecondExtra() { return secondParam; }
}
