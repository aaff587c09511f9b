/*
 * Holds one coupon as a bean with a getter and setter for each of its six text fields. Nothing is
 * checked or converted here.
 */
package com.jalrevo.moerfinance.api.coupon;

/**
 * A coupon the buyer can use at checkout: code, type and subtype ("2"/"2" is a discount coupon),
 * the discount rate (tenths) or amount, and its text.
 */
public class Coupon {

    /**
     * OrderInfo holds the chosen coupon as separate fields of the same names, not as a Coupon.
     */
    private String couponCode;
    /**
     * The amount and the rate are both kept as text and nothing here parses them. A caller turning
     * them into numbers must handle empty or malformed values itself.
     */
    private String discountAmount;
    private String discountRate;
    private String couponType;
    private String couponSubtype;
    private String couponText;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCouponSubtype() {
        return couponSubtype;
    }

    public void setCouponSubtype(String couponSubtype) {
        this.couponSubtype = couponSubtype;
    }

    public String getCouponText() {
        return couponText;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }
}
