package com.jalrevo.moerfinance.core.constant.model;

/**
 * What an invitation is shared with: title, brief and image.
 */
public class InviteShareInfo {
    private String title;
    private String brief;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
