package com.jalrevo.moerfinance.core.course;

import org.json.JSONObject;

/**
 * The studio of a course's author, shown on the author card: its id and how many follow it.
 */
public class StudioInfo {
    private String studioId;
    private String attentionCount;

    public StudioInfo() {
    }

    /** Reads a camp's "live" block; an absent block leaves the studio empty. */
    public StudioInfo(JSONObject object) {
        if (object != null) {
            studioId = object.optString("studioId");
            attentionCount = object.optString("attentionCount");
        }
    }

    public String getStudioId() {
        return studioId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public String getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(String attentionCount) {
        this.attentionCount = attentionCount;
    }
}
