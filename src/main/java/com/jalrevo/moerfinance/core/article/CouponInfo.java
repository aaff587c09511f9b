/*
 * Holds coupon texts and coupon card beans as two separate lists. There are getters only, and each
 * list stays null until it is filled.
 */
package com.jalrevo.moerfinance.core.article;

import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;

import java.util.List;

public class CouponInfo {
    private List<String> couponTexts;

    public List<String> getCouponTexts() {
        return couponTexts;
    }

    private List<CouponCardBean> coupons;

    public List<CouponCardBean> getCoupons() {
        return coupons;
    }
}
