/*
 * A Serializable coupon card that Gson builds in CouponCardStoreImpl.parseCouponCard by matching
 * JSON keys to field names. All values stay Strings, including counts and amounts, so callers
 * parse them themselves. Most fields are read-only once built. Four of them can be overwritten
 * afterwards through the setters at the end.
 */
package com.jalrevo.moerfinance.core.couponcard;

import java.io.Serializable;

public class CouponCard implements Serializable {
    private String cardType;

    public String getCardType() {
        return cardType;
    }

    private String childCardId;

    public String getChildCardId() {
        return childCardId;
    }

    private String couponCardType;

    public String getCouponCardType() {
        return couponCardType;
    }

    private String createUserId;

    public String getCreateUserId() {
        return createUserId;
    }

    private String goodsType;

    public String getGoodsType() {
        return goodsType;
    }

    private String id;

    public String getId() {
        return id;
    }

    private String masterName;

    public String getMasterName() {
        return masterName;
    }

    private String masterUrl;

    public String getMasterUrl() {
        return masterUrl;
    }

    private String name;

    public String getName() {
        return name;
    }

    private String offerValue;

    public String getOfferValue() {
        return offerValue;
    }

    private String status;

    public String getStatus() {
        return status;
    }

    private String timeOfDuration;

    public String getTimeOfDuration() {
        return timeOfDuration;
    }

    private String totalCount;

    public String getTotalCount() {
        return totalCount;
    }

    private String type;

    public String getType() {
        return type;
    }

    /**
     * Only masterName, name, offerValue and timeOfDuration have setters; the other fields keep the
     * values Gson gave them.
     */
    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfferValue(String offerValue) {
        this.offerValue = offerValue;
    }

    public void setTimeOfDuration(String timeOfDuration) {
        this.timeOfDuration = timeOfDuration;
    }
}
