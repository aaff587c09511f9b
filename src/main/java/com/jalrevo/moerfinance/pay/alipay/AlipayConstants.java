/*
 * Holds the Alipay merchant settings, the RSA keys used for signing, the server notify URL and the
 * message codes AlipayHelper posts to its handler.
 */
package com.jalrevo.moerfinance.pay.alipay;

import com.jalrevo.moerfinance.core.network.ServerConfig;

public interface AlipayConstants {
    String partner = "";
    String seller = "";
    String rsaPrivate = "";
    String rsaPublic = "";
    String appId = "";
    String targetId = "";

    /**
     * Built once, when the interface is first loaded, from ServerConfig's pay base URL, so a later
     * base URL change does not reach it.
     */
    String alipayNotifyUrl = ServerConfig.getPayBaseUrl() + "/alipay_appAlipayPaymentNotifyNew.action";

    int PAY_RESULT_FLAG = 1;
    int PAY_ERROR_FLAG = 2;
}
