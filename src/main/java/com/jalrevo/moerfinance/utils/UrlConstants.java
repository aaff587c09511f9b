/*
 * Shared string constants: absolute page addresses on the app's web host, and prefixes that end in
 * a query key so callers can append a value. It also holds intent extra keys and tags for content
 * types and video host domains. Every field is a compile-time constant, so no instance is needed.
 */
package com.jalrevo.moerfinance.utils;

public class UrlConstants {
    public static final String WEEK_NEWS_URL = "https://www.finapp.example/messageAction_goToWeekNews.htm";

    public static final String INVESTMENT_JIEPAN_URL = "https://www.finapp.example/investment.htm?onColumns=TZGD_HUSHEN&fieldColumn=TZGD_ONCLUMN_JIEPAN&location=home_jp";

    /**
     * Differs from the T2 address only in t=1 versus t=2; both share the same location value.
     */
    public static final String STOCK_ANALYSIS_CHARGE_T1_URL = "https://www.finapp.example/indexReDesignAction_goToStockanalysis.htm?t=1&location=home_gg_charge";

    public static final String STOCK_ANALYSIS_CHARGE_T2_URL = "https://www.finapp.example/indexReDesignAction_goToStockanalysis.htm?t=2&location=home_gg_charge";

    /**
     * A prefix ending in "=", to which the caller appends the search term; nothing here encodes
     * it.
     */
    public static final String SEARCH_URL = "https://www.finapp.example/search.htm?searchName=";

    /**
     * Appending an id gives, for example, topicDetails.htm?topicId=42. WebViewActivity looks for
     * this same literal text to choose its topic bar style, so the two must change together.
     */
    public static final String TOPIC_DETAIL_URL = "https://www.finapp.example/topicDetails.htm?topicId=";

    /**
     * Both query values, id and freeFlag, are empty in this string.
     */
    public static final String VIDEO_COURSE_URL = "https://www.finapp.example/videoCourseDetail.htm?id=&freeFlag=";

    public static final String RESEARCH_DETAIL_URL = "https://www.finapp.example/researchDetails.htm";

    public static final String STOCK_SELECT_URL = "https://www.finapp.example/stockSelect.htm";

    public static final String EXTRA_INVESTMENT_SECOND_ID = "investment_second_id";
    public static final String EXTRA_INVESTMENT_SECOND_TITLE = "investment_second_title";
    public static final String EXTRA_INVESTMENT_FIRST_ID = "investment_first_id";
    public static final String EXTRA_STOCK_OF_MINE = "stock_of_mine";
    public static final String EXTRA_IS_TRADING_DAY = "is_trading_day";

    /**
     * Same string values as EXTRA_INVESTMENT_FIRST_ID and EXTRA_INVESTMENT_SECOND_ID, so either
     * name reads and writes the same intent extra.
     */
    public static final String EXTRA_FIRST_ID_ALT = "investment_first_id";

    public static final String EXTRA_SECOND_ID_ALT = "investment_second_id";

    public static final String EXTRA_COMMENTARY_INDEX = "commentary_index";


    public static final String EMAIL_OR_MOBILE = "E-mail/Mobile";

    public static final String PRODUCT_CODE = "101000009";



    /** 开户流程页*/
    public static final String OPEN_ACCOUNT_LIST_URL = "https://www.finapp.example/openAccountList.htm";

    public static final String CHINA_INVS_URL = "https://www.finapp.example/chinaInvs.htm?action=redirect";

    public static final String CHINA_INVS_ZHONGTOU_URL = "https://www.finapp.example/chinaInvs.htm?action=redirect&type=zhong_tou";

    public static final String SUBJECT_INFO_URL = "https://www.finapp.example/subjectInfo.htm";

    public static final String EXTRA_SUBJECT_UID = "subjectUid";

    /**
     * Subject address with subjectUid left open for the uid to be appended; the key matches
     * EXTRA_SUBJECT_UID.
     */
    public static final String SUBJECT_INFO_WITH_UID_URL = "https://www.finapp.example/subjectInfo.htm?subjectUid=";

    public static final String MEJR_URL = "https://sjkh.e95399.com/p/mejr";


    public final static String TYPE_TEXT = "text";
    public final static String TYPE_IMAGE = "image";
    public final static String HREF_KEY = "href";
    public final static String BOLD_KEY = "bold";

    public final static String TYPE_STOCK = "stock";
    public final static String TYPE_ARTICLE = "article";
    public final static String TYPE_QUESTION = "question";
    public final static String TYPE_ANSWER = "answer";
    public final static String TYPE_USER = "user";
    public final static String TYPE_STUDIO = "studio";
    public final static String TYPE_YOUKU_VIDEO = "youku_video";
    public final static String TYPE_TENCENT_VIDEO = "tencent_video";
    /**
     * Bare host names with no scheme or path, unlike the address constants.
     */
    public final static String DOMAIN_YOUKU = "youku.com";
    public final static String DOMAIN_QQ = "qq.com";
    public final static String TYPE_OTHER_VIDEO = "other_video";

    public static final String BASE_URL = "https://www.finapp.example/";

    /**
     * Concatenating two constants still yields a compile-time constant: androidNavigation on the
     * base host.
     */
    public static final String NAVIGATION_URL = UrlConstants.BASE_URL + "androidNavigation";

    public static final String EVENTS_CLICK_URL = "https://www.finapp.example/events?action=click";

    public static final String MOER_JIEMIAN_URL = "http://finapp.news.example/";

    public static final String WAP_INDEX_URL = "https://www.finapp.example/wapIndex.htm";

    public static final String OPERATION_INDEX_URL = "https://www.finapp.example/operationIndex.htm";

    public static final String REGISTER_URL = "https://www.finapp.example?action=register";

    public static final String LOGIN_URL = "https://www.finapp.example?action=login";

    /**
     * Uses the finapp scheme instead of https, unlike the register and login addresses beside it.
     */
    public static final String LOGOUT_URL = "finapp://www.finapp.example?action=logout";

    public static final String RANKING_INIT_URL = "https://www.finapp.example/WriterAction_rankingInit.htm";

    public static final String INVESTMENT_URL = "https://www.finapp.example/investment.htm";



}
