/*
 * Holds the WeChat Pay app id, merchant id, signing key and server notify URL that WXPayGenerator
 * uses.
 */
package com.jalrevo.moerfinance.pay.wxpay;

import com.jalrevo.moerfinance.core.network.ServerConfig;

public interface WxPayConstants {
    String appId = "";
    String partnerId = "";

    String apiKey = "YOUR_WX_API_KEY"; // API key

    String wxNotifyUrl = ServerConfig.getPayBaseUrl() + "/wxReturn_appWxPayNotifyNew.action";
}
