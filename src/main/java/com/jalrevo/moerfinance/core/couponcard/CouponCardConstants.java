/*
 * Holds the string constants of the coupon card feature: keys under which values are passed
 * between components, web addresses, and short numeric codes for card kinds, goods types,
 * denominations, statuses, list kinds, flags and modes. Every value is a String, so each code is
 * compared as text rather than as a number.
 */
package com.jalrevo.moerfinance.core.couponcard;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers written on them
 * change nothing, and a class that implements this interface can use the names unqualified.
 */
public interface CouponCardConstants {

    /**
     * Held as the text "5", not as an int, so a caller that needs a number must parse it.
     */
    public static final String MAX_CARD_COUNT = "5";

    public static final String DEFAULT_AVATAR_URI = "drawable://2131558400";

    public static final String IS_PERSONAL_LETTER = "is_personal_letter";

    public static final String IS_PRIVATE_LETTER = "is_private_letter";

    public static final String REDEEM_COUPON_URL = "https://www.finance-app.example/redeemCodeAction_gotoWapRedeemCoupon.htm";

    public static final String LOGIN_URL = "https://www.finance-app.example/api/app/login.json";

    public static final String EXCHANGE_SUCCESS_URL = "https://www.finance-app.example/cardCoupons?action=exchangeSuccess";

    public static final String CARD_COUPONS_URL = "https://www.finance-app.example/cardCoupons.htm";

    public static final String COUPON_CARD_TYPE_KEY = "CouponCardType";

    /**
     * The code groups reuse the same texts: CARD_KIND_1, GOODS_TYPE_1, DENOMINATION_TYPE_1,
     * STATUS_1, LIST_KIND_1, FLAG_1 and MODE_1 are all "1", so a value alone does not show which
     * group it belongs to.
     */
    public static final String CARD_KIND_1 = "1";
    public static final String CARD_KIND_2 = "2";

    public static final String GOODS_TYPE_1 = "1";
    public static final String GOODS_TYPE_2 = "2";

    public static final String DENOMINATION_TYPE_1 = "1";
    public static final String DENOMINATION_TYPE_2 = "2";

    public static final String STATUS_1 = "1";
    public static final String STATUS_6 = "6";
    public static final String STATUS_10 = "10";

    public static final String STATUS_7 = "7";

    public static final String LIST_KIND_1 = "1";

    public static final String LIST_KIND_6 = "6";

    public static final String LIST_KIND_8 = "8";

    public static final String IS_MASTER = "isMaster";

    public static final String COUPON_CARD_ID_KEY = "CouponCardId";

    public static final String COUPON_CARD_CREATE_USER_ID_KEY = "CouponCardCreateUserId";

    public static final String COUPON_CARD_KEY = "CouponCard";

    public static final String IS_GROUP = "is_group";

    public static final String FLAG_1 = "1";

    public static final String FLAG_2 = "2";

    public static final String FLAG_0 = "0";

    public static final String MODE_1 = "1";

    public static final String MODE_2 = "2";

    public static final String MODE_3 = "3";

    public static final String MODE_4 = "4";

}
