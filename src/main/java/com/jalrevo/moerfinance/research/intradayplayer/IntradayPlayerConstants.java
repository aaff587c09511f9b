/*
 * Shared constants: the intent key for the product id, a detail-URL prefix that takes an id
 * appended at its end, a mini-program home path, and product id strings. IntradayPlayerActivity
 * compares these ids against theId to pick an analytics event. TYPE_0 to TYPE_5 are plain integer
 * codes 0 to 5.
 */
package com.jalrevo.moerfinance.research.intradayplayer;

public class IntradayPlayerConstants {


    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;

    /**
     * Read by IntradayPlayerActivity.parseIntent to fill productId.
     */
    public static final String PRODUCT_ID_KEY = "product_id";

    public static final String RESEARCH_DETAIL_URL = "https://www.research-portal.example/researchDetailData.json?id=";
    public static final String HOME_PAGE_PATH = "/pages/tabBar/index/index";

    /**
     * Each id is matched against theId in IntradayPlayerActivity.initViews and maps to one
     * analytics event.
     */
    public static final String PRODUCT_ID_BREAKTHROUGH = "117521660";
    public static final String PRODUCT_ID_PLAYER = "101000006";
    public static final String PRODUCT_ID_PACKAGE = "117749662";
    public static final String PRODUCT_ID_TOP = "117558573";
    public static final String PRODUCT_ID_HOT = "117521636";
    public static final String PRODUCT_ID_STOCK = "117749673";
    public static final String PRODUCT_ID_NEWS = "101000186";
    public static final String PRODUCT_ID_NOTICE = "101000187";
    public static final String PRODUCT_ID_VIP = "101000188";

}
