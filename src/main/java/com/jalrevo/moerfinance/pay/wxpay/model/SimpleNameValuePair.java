/*
 * Immutable pair of one request parameter name and its value; both are kept exactly as given, null
 * included, and the getters return them unchanged.
 */
package com.jalrevo.moerfinance.pay.wxpay.model;

/**
 * A parameter name with its value.
 */
public class SimpleNameValuePair implements NameValuePair {

    private final String name;
    private final String value;

    public SimpleNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
