/*
 * Holds one gift offered in a room as plain fields. Alias accessors let code that asks for a gift
 * id, name, image URL or count read and write the same id, title, image and freeCount fields.
 */
package com.jalrevo.moerfinance.core.studio.data;


/**
 * A gift on sale in a studio room (gift/giftlist).
 */
public class GiftItem {

    private String id;
    private String title;
    private String description;
    private String image;
    /**
     * The price stays text; nothing here parses or checks it.
     */
    private String price;
    private int freeCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    /**
     * Writes the id field, the same one as setId, so whichever runs last wins.
     */
    public void setGiftId(String giftId) {
        this.id = giftId;
    }

    /**
     * Alias of title; there is no separate name field.
     */
    public String getName() {
        return title;
    }

    public String getImageUrl() {
        return image;
    }

    /** How many of this gift the viewer may still give for free. */
    public int getCount() {
        return freeCount;
    }
}
