/*
 * A Serializable coupon as CouponCardParserImpl reads it, one per element of the data array. Gson
 * fills each field by its exact name, and there are no setters. Gson writes a JSON number into a
 * String field as its text, so amounts, discounts and times arrive as strings for callers to
 * parse.
 */
package com.jalrevo.moerfinance.core.couponcard;

import java.io.Serializable;

public class CouponCardBean implements Serializable {
    private String authorGroup;

    public String getAuthorGroup() {
        return authorGroup;
    }

    private String authorId;

    public String getAuthorId() {
        return authorId;
    }

    private String authorName;

    public String getAuthorName() {
        return authorName;
    }

    private String couponUriDesc;

    public String getCouponUriDesc() {
        return couponUriDesc;
    }

    private String couponUriType;

    public String getCouponUriType() {
        return couponUriType;
    }

    /**
     * Kept as a String, like discount and lowerPrice, so any arithmetic needs an explicit parse.
     */
    private String denomination;

    public String getDenomination() {
        return denomination;
    }

    private String denominationType;

    public String getDenominationType() {
        return denominationType;
    }

    private String denominationTypeName;

    public String getDenominationTypeName() {
        return denominationTypeName;
    }

    private String discount;

    public String getDiscount() {
        return discount;
    }

    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    private String id;

    public String getId() {
        return id;
    }

    private String img;

    public String getImg() {
        return img;
    }

    private String lowerPrice;

    public String getLowerPrice() {
        return lowerPrice;
    }

    private String serviceTypeName;

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    private String startTime;

    public String getStartTime() {
        return startTime;
    }

    private String studioId;

    public String getStudioId() {
        return studioId;
    }
}
