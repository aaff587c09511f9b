package com.jalrevo.moerfinance.core.statistics;

/**
 * An advertisement of the home feed: its picture, its link and whether it is shown.
 */
public class AdInfo {
    private String imageUrl, linkUrl;
    private boolean show;

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public boolean isShow() { return show; }
    public void setShow(boolean show) { this.show = show; }
}
