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

    void requestAllCoupons(HttpCallback callback);

    void requestCouponsByType(String type, HttpCallback callback);

    void requestCouponsFiltered(String status, String keyword, HttpCallback callback);

    void requestCouponsByDetail(String status, String type, String detail, HttpCallback callback);

    /**
     * Same filters as requestCouponList, plus a page number. Here the search text parameter is
     * named q.
     */
    void requestCouponPage(String status, String type, String q, String sortBy, String sortOrder, int page, HttpCallback callback);

    void requestCouponList(String status, String type, String keyword, String sortBy, String sortOrder, HttpCallback callback);

    void requestCouponSummary(HttpCallback callback);

    void requestCouponStatus(String couponId, HttpCallback callback);

    void requestCouponRecords(String couponId, String scope, HttpCallback callback);
}
