/*
 * A mutable bean for the home page pop-up. It holds five string fields, each with a plain getter
 * and setter, and all of them are null until set.
 */
package com.jalrevo.moerfinance.core.home;

/**
 * The pop-up of the home page: type "1" shows once per id.
 */
public class HomePageAdData {
    /**
     * No setter checks or normalises type, id or the urls, so any value, null included, is stored
     * as given.
     */
    private String id, imageUrl, title, type, linkUrl;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
}
