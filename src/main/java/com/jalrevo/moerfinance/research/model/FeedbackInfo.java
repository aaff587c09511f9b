package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class FeedbackInfo {

    private String userId;
    private String nikeName;
    private String portrait;
    private String personalDescription;

    public String getUserId() {
        return userId;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPersonalDescription() {
        return personalDescription;
    }
}
