package com.jalrevo.moerfinance.coupon;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.PageCounter;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 优惠卡查询服务（同步与异步接口）
 */
public interface CouponCardService {

    /**
     * Synchronous lookups like this one report problems by throwing MoerException rather than
     * through a callback.
     */
    CouponCard fetchCouponCard(String couponId) throws MoerException;

    /**
     * Turns a JSON array into coupon beans and returns a new list; parse problems surface as
     * MoerException.
     */
    ArrayList<CouponCardBean> parseCouponCards(JSONArray array) throws MoerException;

    /**
     * The page counter carries the paging position for this request; the result arrives through
     * the callback.
     */
    void requestCouponCards(PageCounter counter, HttpCallback callback);

    void requestAllCoupons(HttpCallback callback);

    void requestCouponsByType(String type, HttpCallback callback);

    void requestCouponsFiltered(String status, String keyword, HttpCallback callback);

    void requestCouponsByDetail(String status, String type, String detail, HttpCallback callback);

    /**
     * This variant takes an explicit page number; requestCouponList takes the same filters without
     * one.
     */
    void requestCouponPage(String status, String type, String keyword, String sort, String order, int page, HttpCallback callback);

    void requestCouponList(String status, String type, String keyword, String sort, String order, HttpCallback callback);

    /**
     * Synchronous write that changes the used flag of one coupon; failures throw.
     */
    void setCouponUsed(String couponId, boolean flag) throws MoerException;

    CouponCard fetchCouponByCode(String code) throws MoerException;

    void requestCouponSummary(HttpCallback callback);

    void requestCouponStatus(String couponId, HttpCallback callback);

    void requestCouponRecords(String couponId, String scope, HttpCallback callback);

    /**
     * Synchronous write that changes the hidden flag of one coupon; failures throw.
     */
    void setCouponHidden(String couponId, boolean hidden) throws MoerException;

    CouponCard fetchExpiredCoupon(String couponId) throws MoerException;

    CouponCard fetchUnusedCoupon(String couponId) throws MoerException;

    /**
     * countCoupons and countAvailableCoupons take the same id but are separate counts, so callers
     * must not treat them as interchangeable.
     */
    int countCoupons(String couponId) throws MoerException;

    int countAvailableCoupons(String couponId) throws MoerException;

    CouponCard fetchCouponDetail(String couponId) throws MoerException;

    CouponCard fetchCouponByOrder(String orderId) throws MoerException;

    void parseGroups(String response) throws MoerException;
}
