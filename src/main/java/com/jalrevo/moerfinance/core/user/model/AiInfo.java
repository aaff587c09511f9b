package com.jalrevo.moerfinance.core.user.model;

/**
 * A studio's external entry shown to visitors who are not logged in: its title and the page it
 * opens.
 */
public class AiInfo {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
