/*
 * Collects route path strings, the keys under which extra values travel with a route, a few web
 * addresses and two integer constants, grouped by feature into nested classes. Paths take the form
 * /segment/Name, and the first segment does not always match the nested class a path sits in. The
 * nested classes are non-static inner classes, allowed to declare these static fields because each
 * is a compile-time constant, and callers reach a value as
 * RoutePaths.StockRoutes.STOCK_DETAIL_PATH without creating any instance. Some key strings repeat
 * across classes, so either constant yields the same key.
 */
package com.jalrevo.moerfinance.util;

public class RoutePaths {

    /**
     * Unlike thirdLoginPath and the route paths below, this value is an upper-case token with no
     * leading slash.
     */
    public static final String registeredJumpPathToSuccess = "REGISTERED_JUMP_PATH_TO_SUCCESS";
    public static final String thirdLoginPath = "/third/Login";

    /**
     * 主页路由
     */
    public class MainPageRoutes{
        public static final String MAIN_PAGE_PATH = "/mainpage/MainPage";
    }

    public class SettingRoutes {
        public static final String SETTING_PATH = "/set/Setting";
        public static final String MESSAGE_SETTING_PATH = "/set/MessageSetting";
        public static final String ABOUT_US_PATH = "/set/AboutUs";
        /**
         * This path starts with /phone/ although it is grouped with the settings routes.
         */
        public static final String PHONE_BOUND_STATE_PATH = "/phone/PhoneBoundState";
    }

    public class AgreementRoutes {
        public static final String AGREEMENT_PATH = "/agreement/Agreement";
        /**
         * The two agreement keys differ only by the Research suffix, so a sender and a receiver
         * must pick the same one.
         */
        public static final String AGREEMENT_TYPE_KEY = "agreementType";
        public static final String AGREEMENT_TYPE_RESEARCH_KEY = "agreementTypeResearch";
    }

    public class ResearchRoutes {
        public static final String SELECT_STOCK_TOOLS_PATH = "/research/SelectStockTools";
        public static final String COMMODITY_MONITOR_PATH = "/monitoring/CommodityMonitor";
        public static final String MONITOR_DETAIL_PATH = "/monitoring/detail/MonitorDetail";

        /**
         * Upper-case keys, unlike the lower-case stock_code and stock_name keys in StockRoutes; a
         * value put under one is not found under the other.
         */
        public static final String COMMODITY_NAME_KEY = "COMMODITY_NAME";
        public static final String COMMODITY_CODE_KEY = "COMMODITY_CODE";
        /**
         * Full web addresses are kept beside route paths in this class; they name pages, not
         * routes.
         */
        public static final String INDUSTRIAL_RANKING_URL = "https://www.marketdata.example/industrialRanking.htm";

        public static final String BOARD_SECRETARY_PATH = "/boardsecretarydiggold/BoardSecretaryDigGold";
        public static final String SOURCE_ID_KEY = "sourceId";
        public static final String SECRETARY_URL = "https://www.marketdata.example/secretary.htm";
        public static final String BREAKTHROUGH_SELECTION_PATH = "/breakthroughselection/BreakthroughSelection";
        public static final String INCOME_STATISTICS_PATH = "/research/income/IncomeStatistics";
        public static final String INTRADAY_PLAYER_PATH = "/income/research/IntradayPlayer";
        public static final String PRODUCT_ID_KEY = "product_id";
        /**
         * Same text, theId, as UserRoutes.THE_ID_KEY, so either constant reads the same entry.
         */
        public static final String THE_ID_KEY = "theId";
        public static final String BIG_DATA_REPORT_PATH = "/report/BigDataReportActivity";
        public static final String REPORT_DETAIL_PATH = "/report/detail/ReportDetailActivity";
        public static final String BIG_DATA_REPORT_ID_KEY = "BIG_DATA_RESEARCH_REPORT_ID";
        public static final String BIG_DATA_REPORT_EVENT_KEY = "BIG_DATA_RESEARCH_REPORT_EVENT";

        public static final String LATEST_MESSAGE_LIST_PATH = "/monitoring/message/LatestMessageList";

        /**
         * This address already carries a query parameter, so any further parameter must be joined
         * with an ampersand, not a question mark.
         */
        public static final String PRICE_RISE_NEWS_URL = "https://www.marketdata.example/priceRiseNews.htm?moerFlag=up";
        public static final String REPORT_HISTORY_PATH = "/report/history/ReportHistory";

    }


    public class StockRoutes {
        public static final String STOCK_DETAIL_PATH = "/preferencestock/StockDetail";
        public static final String STOCK_STUDIO_DYNAMIC_PATH = "/article/StockStudioDynamic";
        public static final String SEARCH_STOCK_PATH = "/stock/SearchStock";
        public static final String STOCK_CODE_KEY = "stock_code";
        public static final String STOCK_NAME_KEY = "stock_name";
    }

    public class CommentaryRoutes {
        public static final String COMMENTARY_DETAIL_PATH = "/commentary/CommentaryDetail";
        /**
         * An int, unlike the path and key strings around it.
         */
        public static final int COMMENTARY_CODE = 134774785;

        public static final String COMMENTARY_ID_KEY = "commentaryId";
        public static final String TOPIC_NAME_KEY = "topic_name";
        public static final String TOPIC_ID_KEY = "topic_id";
        public static final String TOPIC_TEXT_KEY = "topic_text";
    }

    public class StudioRoutes {
        public static final String FETCH_STUDIO_PATH = "/studioroom/StudioRoomFetchStudio";
        public static final String STUDIO_DISCOVERY_PATH = "/discovery/StudioDiscovery";
        public static final String SEARCH_CHAT_USERS_PATH = "/studioroom/SearchChatUsers";
        public static final String INDEX_KEY = "index_key";
        /**
         * Same text as GroupRoutes.GROUP_ID_KEY, so a value stored under either constant is read
         * back by the other.
         */
        public static final String GROUP_ID_KEY = "groupId";
        public static final String STUDIO_MESSAGE_ID_KEY = "studio_message_id";
        public static final String STUDIO_MESSAGE_TIME_KEY = "studio_message_time";
        public static final String STUDIO_NAME_KEY = "studio_name";
        /**
         * A numeric identifier kept as a String, so it is compared with equals and never parsed in
         * this class.
         */
        public static final String STUDIO_ID = "100115326";
    }

    public class MasterRoutes {
        public static final String MASTER_AND_STOCK_PATH = "/MasterAndStock/MasterAndStock";
    }

    public class GroupRoutes {
        public static final String GROUP_DETAIL_PATH = "/group/GroupDetail";
        public static final String GROUP_ID_KEY = "groupId";
    }

    public class QuestionRoutes {
        public static final String QUESTION_DETAIL_PATH = "/questiondetail/QuestionDetail";
        /**
         * This key and SEARCH_KEYWORD_KEY share the bundle_key_ prefix that most other keys here
         * lack.
         */
        public static final String QUESTION_ID_KEY = "bundle_key_question_id";
    }

    public class SearchRoutes {
        public static final String SEARCH_PATH = "/search/Search";
        public static final String SEARCH_COMMENTARY_TOPIC_PATH = "/search/SearchCommentaryTopic";
        public static final String SEARCH_KEYWORD_KEY = "bundle_key_search_keyword";
        public static final String ADD_STOCK_KEY = "addStock";
        public static final String SEARCH_NAME_KEY = "searchName";
    }

    public class AccountRoutes {
        public static final String INCOME_MANAGEMENT_PATH = "/account/IncomeManagementActivity";
        public static final String ARTICLE_ORDER_MANAGEMENT_PATH = "/account/ArticleOrderManagement";
        public static final String PURCHASE_RECORD_PATH = "/account/PurchaseRecord";
    }

    public class UserRoutes {
        public static final String USER_DETAIL_PATH = "/user/UserDetail";
        public static final String THE_ID_KEY = "theId";
        public static final String NAME_KEY = "name";
    }

    public class NewsflashRoutes {
        public static final String NEWSFLASH_LIST_PATH = "/newsflash/NewsflashList";
        public static final String NEWSFLASH_DETAIL_PATH = "/newsflash/NewsflashDetail";
        public static final String NEWSFLASH_ID_KEY = "newsflashId";
        public static final String TO_COMMENT_KEY = "toComment";
        public static final String OPEN_INPUT_KEY = "openInput";
        public static final String TO_REPLY_COMMENT_KEY = "toReplyComment";
        public static final String EXTERNAL_ID_KEY = "externalId";
        /**
         * Ends with messageId=, so a message id is appended directly to form the full address.
         */
        public static final String NEWSFLASH_MESSAGE_URL = "https://www.marketdata.example/messageDetails.htm?messageId=";
    }

    public class ArticleRoutes {
        public static final String ARTICLE_DETAIL_PATH = "/article/ArticleDetail";
        public static final String ARTICLE_ID_KEY = "article_id";
        public static final String ARTICLE_TITLE_KEY = "article_title";
    }

    public class WebRoutes {
        public static final String WEB_PATH = "/common/web";
        /**
         * Upper-case URL, distinct from ResultCodes.URL_KEY; the case must match for a lookup to
         * succeed.
         */
        public static final String URL_KEY = "URL";
    }

    public class LoginRoutes {
        public static final String LOGIN_FLOATING_PATH = "/login/loginFloating";
        public static final String LOGIN_PATH = "/login/login";
        public static final String REGISTER_GIFT_PACKS_PATH = "/giftpacks/RegisterGiftPacks";
        public static final String LOGIN_REGISTER_KEY = "login_register";
        /**
         * These are ints 1 and 0, whereas ResultCodes.FLAG_ONE and FLAG_ZERO are strings; an
         * Integer and a String with the same digit never compare equal with equals.
         */
        public static final int LOGIN_FLAG_ONE = 1;
        public static final int LOGIN_FLAG_ZERO = 0;
        public static final String SHARE_MEDIA_KEY = "SHARE_MEDIA";


        /**
         * Both addresses end with a from=android query parameter, so further parameters need an
         * ampersand.
         */
        public static final String REGISTRATION_URL = "https://www.marketdata.example/registration.htm?from=android";
        public static final String WEBSITE_SECRECY_URL = "https://www.marketdata.example/websiteSecrecy.htm?from=android";
        /**
         * Shares the /phone/ prefix with SettingRoutes.PHONE_BOUND_STATE_PATH, though it is
         * grouped with the login routes.
         */
        public static final String USER_BIND_PHONE_PATH = "/phone/UserBindPhone";
        public static final String CHANGE_PASSWORD_PATH = "/login/ChangePassword";
    }
}
