/*
 * Holds one VIP package as plain fields plus read-only aliases: getId gives packageName, getTitle
 * gives cardName and isRenewal gives subscribed. StudioInfo.getServices returns its subscription
 * cards as items of this type.
 */
package com.jalrevo.moerfinance.core.studio.data;


/**
 * One VIP service (monthly package) of a studio, with its price and discount.
 */
public class ServiceItem {

    private String packageName;
    private String cardName;
    /**
     * price, originPrice and discount are separate strings; none is computed from the others, so
     * changing one does not update the rest.
     */
    private String price;
    private String originPrice;
    private String discount;
    private String gid;
    /**
     * Starts false; isRenewal reads this same flag.
     */
    private boolean subscribed;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * There is no setId or setTitle; change these through setPackageName and setCardName.
     */
    public String getId() {
        return packageName;
    }

    public String getTitle() {
        return cardName;
    }

    /** An item already bought is offered as a renewal. */
    public boolean isRenewal() {
        return subscribed;
    }
}
