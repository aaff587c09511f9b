package com.jalrevo.moerfinance.core.home;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of coupon cards offered on the home page.
 */
public class CouponCardGroup {
    private String title;
    private final List<String> cards = new ArrayList<>();

    public CouponCardGroup(String title) { this.title = title; }

    public String getTitle() { return title; }
    public List<String> getCards() { return cards; }
}
