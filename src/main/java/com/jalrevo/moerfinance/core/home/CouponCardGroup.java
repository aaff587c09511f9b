package com.jalrevo.moerfinance.core.home;

import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;

import java.util.ArrayList;

/**
 * A titled group of coupon cards offered on the home page.
 */
public class CouponCardGroup {
    private String title;
    private final ArrayList<CouponCardBean> cards = new ArrayList<>();

    public CouponCardGroup(String title) { this.title = title; }

    public String getTitle() { return title; }
    public ArrayList<CouponCardBean> getCards() { return cards; }
}
