package com.jalrevo.moerfinance.core.advertisement;

/**
 * An advertisement placed in a feed: valid when it has a picture.
 */
public class AdInfo {
    private String imageUrl, linkUrl;

    public AdInfo(String imageUrl, String linkUrl) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getImageUrl() { return imageUrl; }
    public String getLinkUrl() { return linkUrl; }
    public boolean isValid() { return imageUrl != null && !imageUrl.isEmpty(); }
}
