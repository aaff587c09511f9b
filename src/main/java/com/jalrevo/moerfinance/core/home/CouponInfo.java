package com.jalrevo.moerfinance.core.home;

/**
 * The free coupon entrance of the home page: its page and whether a coupon is left.
 */
public class CouponInfo {
    private String url;
    private boolean available;

    public CouponInfo(String url, boolean available) {
        this.url = url;
        this.available = available;
    }

    public String getUrl() { return url; }
    public boolean isAvailable() { return available; }
}
