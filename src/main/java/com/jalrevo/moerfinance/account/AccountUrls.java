/*
 * Fixed web page addresses for the account area: the account page, purchases, orders and two
 * monthly service pages.
 */
package com.jalrevo.moerfinance.account;

public class AccountUrls {
    /**
     * 我的账户页面
     */
    public static final String MY_ACCOUNT_URL = "https://www.finance-portal.example/userAccount.htm";

    /**
     * 我的购买页面
     */
    public static final String PURCHASED_URL = "https://www.finance-portal.example/userAccountPurchased.htm";

    /**
     * 订单页面
     */
    public static final String ORDER_URL = "https://www.finance-portal.example/userAccountOrder.htm";

    /**
     * Monthly service pages for articles and for the private service, on the same host as the
     * pages above.
     */
    public static final String ARTICLE_MONTHLY_SERVICE_URL = "https://www.finance-portal.example/userAccountArticleMonthlyService.htm";

    public static final String PRIVATE_MONTHLY_SERVICE_URL = "https://www.finance-portal.example/userAccountPrivateMonthlyService.htm";

}
