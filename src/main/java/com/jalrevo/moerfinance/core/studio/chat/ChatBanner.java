package com.jalrevo.moerfinance.core.studio.chat;

import org.json.JSONObject;

/**
 * One banner of the studio discovery page: what it opens (a studio by id, or a link) and its picture.
 */
public class ChatBanner {

    private final String id;
    private final String type;
    private final String url;
    private final String imageUrl;

    public ChatBanner(JSONObject src) {
        id = src.optString("id");
        type = src.optString("type");
        url = src.optString("url");
        imageUrl = src.optString("image_url");
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
