/*
 * Reads one link from a JSON object in its constructor and exposes the values through getters
 * only. The exception is the title line count, which is set later and not taken from the JSON.
 */
package com.jalrevo.moerfinance.core.commentary;

public class LinkItem {
    /**
     * A link as the feed gives it: iconUrl, studioId, summary, text (the anchor text), title, type
     * and url.
     */
    public LinkItem(org.json.JSONObject object) {
        // optString gives an empty string, not null, for a missing key, so each text getter
        // returns non-null text.
        iconUrl = object.optString("iconUrl");
        studioId = object.optString("studioId");
        summary = object.optString("summary");
        text = object.optString("text");
        title = object.optString("title");
        type = object.optString("type");
        url = object.optString("url");
    }

    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    private String studioId;

    public String getStudioId() {
        return studioId;
    }

    private String summary;

    public String getSummary() {
        return summary;
    }

    private String text;

    public String getText() {
        return text;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    /**
     * Zero until setTitleLineCount is called; the constructor does not compute it.
     */
    private int titleLineCount;

    public int getTitleLineCount() {
        return titleLineCount;
    }

    private String type;

    public String getType() {
        return type;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setTitleLineCount(int titleLineCount) {
        this.titleLineCount = titleLineCount;
    }
}
