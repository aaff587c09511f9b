/*
 * Adds three strings to the college article data for a salon: a banner image URL and two texts,
 * each stored and returned unchanged.
 */
package com.jalrevo.moerfinance.core.college;

/**
 * A salon: its banner image and the texts of its welfare section.
 */
public class SalonInfo extends ArticleInfo {
    private String imageUrl;
    /**
     * Course holds a field under the mirrored name suitablePeople; the two types share no accessor
     * for it.
     */
    private String peopleSuitable;
    private String purchaseNotes;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPeopleSuitable() {
        return peopleSuitable;
    }

    public void setPeopleSuitable(String peopleSuitable) {
        this.peopleSuitable = peopleSuitable;
    }

    public String getPurchaseNotes() {
        return purchaseNotes;
    }

    public void setPurchaseNotes(String purchaseNotes) {
        this.purchaseNotes = purchaseNotes;
    }
}
