package com.jalrevo.moerfinance.coupon;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.utils.PageCounter;

/**
 * 优惠卡查询服务（异步接口）
 */
public interface CouponCardAsyncService {

    /**
     * Callback-only subset of CouponCardService. It has no synchronous or throwing methods, so
     * results and errors arrive only through HttpCallback.
     */
    void requestCouponCards(PageCounter counter, HttpCallback callback);

    void requestUserCardCount(HttpCallback callback);

    void requestReadyGrabCard(String type, HttpCallback callback);

    void requestCouponDetails(String status, String keyword, HttpCallback callback);

    void requestCardDetailsForBoss(String status, String type, String detail, HttpCallback callback);

    /**
     * Creates coupon cards from the card type, goods type, count, offer value, threshold and
     * validity period.
     */
    void requestCreateCoupons(String status, String type, String q, String sortBy, String sortOrder, int page, HttpCallback callback);

    void requestGiveOutCoupons(String status, String type, String keyword, String sortBy, String sortOrder, HttpCallback callback);

    void requestCardTypes(HttpCallback callback);

    void requestActivityAuthorInfo(String couponId, HttpCallback callback);

    void requestGrabCard(String couponId, String scope, HttpCallback callback);
}
