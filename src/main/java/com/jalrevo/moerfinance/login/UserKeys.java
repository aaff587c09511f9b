/*
 * Shared user-related constants: keys for user fields, extras and tabs; web address prefixes; and
 * coded string values such as user types and switch flags. Several constants share a literal, so
 * callers should compare by constant name, not by assuming values differ.
 */
package com.jalrevo.moerfinance.login;

public interface UserKeys {
    String NICKNAME = "nickname";
    String THE_ID = "theId";
    String PORTRAIT_URL = "portraitUrl";
    String NAME = "name";
    String IS_SHOW_MONTHLY_SERVICE = "isShowMonthlyService";
    String REGISTER_FROM_THIRD = "register_from_third";
    String ATTENTION = "attention";
    String FANS = "fans";
    /**
     * These four addresses end in "=", so a user or author id is appended directly, for example
     * AUTHOR_HOME_URL + id.
     */
    String WAP_USER_CENTER_URL = "https://www.finance.example/wapUserCenter.htm?authorId=";
    String AUTHOR_HOME_URL = "https://www.finance.example/authorHome.htm?theId=";
    String USER_PROFILE_URL = "https://www.finance.example/front/users/profile?uid=";
    String USER_INFO_URL = "https://www.finance.example/page/user/info?uid=";
    String YIELD_WEEK = "yield_week";
    String YIELD_MONTH = "yield_month";
    String YIELD_YEAR = "yield_year";
    String YIELD_HIGHEST = "yield_highest";
    String USER_TYPE = "user_type";
    String USER_TYPE_NORMAL = "1";
    /**
     * LoginUtil treats only "2" (personal) and "3" (enterprise) as VIP. "1" and any other value
     * count as non-VIP and get no VIP icon.
     */
    String USER_TYPE_VIP_PERSONAL = "2";
    String USER_TYPE_VIP_ENTERPRISE = "3";
    String BALANCE_ACCOUNT = "balanceAccount";
    String BUY_ARTICLES = "buyArticles";
    /**
     * USER_FANS and FANS are the same key "fans", so either one reads and writes the same entry.
     */
    String USER_FANS = "fans";
    String USER_NAME = "user_name";
    int FIRST_INDEX = 0;
    int SECOND_INDEX = 1;
    String USER_DETAIL_TAB_TYPE = "user_detail_tab_type";
    String USER_DETAIL_TAB_ARTICLE_PURCHASED = "user_detail_tab_article_purchased";
    String USER_DETAIL_TAB_TYPE_ALL = "user_detail_tab_type_all";
    String USER_DETAIL_TAB_TYPE_ARTICLE = "user_detail_tab_type_article";
    String USER_DETAIL_TAB_TYPE_WENDA = "user_detail_tab_type_wenda";
    String GIFT_PACKS_TYPE = "gift_packs_type";
    String USER_NEW_REGISTER = "user_new_register";
    String USER_NEW_LOGIN = "user_new_login";
    /**
     * NEW_USER_VALUE, SWITCH_ON and FLAG_YES are all "1", as are ACTIVE_AUTHOR_TYPE_1 and
     * OPTION_TYPE_1, so a bare "1" cannot tell them apart.
     */
    String NEW_USER_VALUE = "1";
    String JOIN_THE_ACTIVE_AUTHOR_LIST = "join_the_active_author_list";
    String ACTIVE_AUTHOR_TYPE_1 = "1";
    String ACTIVE_AUTHOR_TYPE_2 = "2";
    String SWITCH_ON = "1";
    String SWITCH_OFF = "0";
    String OPTION_TYPE_1 = "1";
    String OPTION_TYPE_2 = "2";
    String FLAG_YES = "1";
}
