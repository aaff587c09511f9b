package com.jalrevo.moerfinance.core.home.model;

import com.jalrevo.moerfinance.core.home.StudioInfo;

import org.json.JSONObject;

/**
 * One row of the home feed: its id, type and title, and for studio rows the studio it shows.
 */
public class StudioItem {
    private String contentId, type, title, studioId;
    private StudioInfo studioInfo;

    public static StudioItem parse(JSONObject jo) {
        StudioItem item = new StudioItem();
        item.contentId = jo.optString("id");
        item.type = jo.optString("type");
        item.title = jo.optString("title");
        item.studioId = jo.optString("studio_id");
        return item;
    }

    public String getContentId() { return contentId; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getStudioId() { return studioId; }
    public StudioInfo getStudioInfo() { return studioInfo; }
    public void setStudioInfo(StudioInfo studioInfo) { this.studioInfo = studioInfo; }
}
