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
     * Reads a coupon card out of a server answer; unlike the requests, which report through a
     * callback, the parse methods report problems by throwing MoerException.
     */
    CouponCard parseCouponCard(String response) throws MoerException;

    /**
     * Turns a JSON array into coupon beans and returns a new list; parse problems surface as
     * MoerException.
     */
    ArrayList<CouponCardBean> parseCouponCards(JSONArray array) throws MoerException;

    /**
     * The page counter carries the caller's paging position (the remote request does not send it);
     * the result arrives through the callback.
     */
    void requestCouponCards(PageCounter counter, HttpCallback callback);

    void requestUserCardCount(HttpCallback callback);

    void requestReadyGrabCard(String cardId, HttpCallback callback);

    void requestCouponDetails(String cardId, String writerId, HttpCallback callback);

    void requestCardDetailsForBoss(String cardId, String userType, String writerId, HttpCallback callback);

    /**
     * Creates coupon cards; requestGiveOutCoupons takes the card and goods type and the amounts too,
     * but gives coupons out.
     */
    void requestCreateCoupons(String cardType, String goodsType, String total, String money, String lowerPrice, int validityPeriod, HttpCallback callback);

    void requestGiveOutCoupons(String denominationType, String goodsType, String userId, String money, String lowerPrice, HttpCallback callback);

    /**
     * Parses the coupon list out of a server answer and merges it into the cached coupons; parse
     * problems throw.
     */
    void parseCouponCardBeans(String response, boolean isUnique) throws MoerException;

    void requestCardTypes(HttpCallback callback);

    void requestActivityAuthorInfo(String userIds, HttpCallback callback);

    void requestGrabCard(String cardId, String createUserId, HttpCallback callback);

    /**
     * Parses the coupon authors out of a server answer and merges them into the cached authors;
     * parse problems throw.
     */
    void parseAuthorList(String response, boolean isUnique) throws MoerException;

    /**
     * parseCouponCount and parseGiftCount read the same answer but are separate counts, so callers
     * must not treat them as interchangeable.
     */
    int parseCouponCount(String response) throws MoerException;

    int parseGiftCount(String response) throws MoerException;

    void parseGroups(String response) throws MoerException;
}
