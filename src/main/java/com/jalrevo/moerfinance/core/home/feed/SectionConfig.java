package com.jalrevo.moerfinance.core.home.feed;

import com.jalrevo.moerfinance.core.home.CouponCardGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's pop-up answer: a pop-up picture and the coupon groups to offer.
 */
public class SectionConfig {
    private HomePopupInfo popup;
    private final List<CouponCardGroup> coupons = new ArrayList<>();

    public HomePopupInfo getPopup() { return popup; }
    public void setPopup(HomePopupInfo popup) { this.popup = popup; }
    public List<CouponCardGroup> getCoupons() { return coupons; }
}
