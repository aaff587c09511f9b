package com.jalrevo.moerfinance.core.home.feed;

/**
 * The pop-up picture the server offers on the home page.
 */
public class HomePopupInfo {
    private String id, imageUrl, title;

    public HomePopupInfo(String id, String imageUrl, String title) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public String getId() { return id; }
    public String getImageUrl() { return imageUrl; }
    public String getTitle() { return title; }
}
