/*
 * Callback-based coupon card operations: each method starts a request, returns nothing and reports
 * its outcome through the given HttpCallback. They cover listing and counting cards, card details,
 * creating and giving out coupons, card types, activity author info and grabbing a card.
 */
package com.jalrevo.moerfinance.coupon;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.utils.PageCounter;

/**
 * 优惠卡查询服务（异步接口）
 */
public interface CouponCardAsyncService {

    void requestCouponCards(PageCounter counter, HttpCallback callback);

    void requestUserCardCount(HttpCallback callback);

    /**
     * requestReadyGrabCard takes only the card id, while requestGrabCard also takes the creating
     * user's id.
     */
    void requestReadyGrabCard(String cardId, HttpCallback callback);

    void requestCouponDetails(String cardId, String writerId, HttpCallback callback);

    void requestCardDetailsForBoss(String cardId, String userType, String writerId, HttpCallback callback);

    /**
     * Creates coupon cards from the card type, goods type, count, offer value, threshold and
     * validity period.
     */
    void requestCreateCoupons(String cardType, String goodsType, String total, String money, String lowerPrice, int validityPeriod, HttpCallback callback);

    void requestGiveOutCoupons(String denominationType, String goodsType, String userId, String money, String lowerPrice, HttpCallback callback);

    void requestCardTypes(HttpCallback callback);

    void requestActivityAuthorInfo(String userIds, HttpCallback callback);

    void requestGrabCard(String cardId, String createUserId, HttpCallback callback);
}
