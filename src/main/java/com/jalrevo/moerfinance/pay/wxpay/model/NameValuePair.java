package com.jalrevo.moerfinance.pay.wxpay.model;

/**
 * One parameter of a WeChat Pay request.
 */
public interface NameValuePair {

    String getName();

    String getValue();
}
