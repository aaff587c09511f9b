package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a studio gift: goods id is the gift, the studio and the count type go
 * as extras.
 */
public class PayTypedRequest extends PayProductRequest {

    public static final String PRODUCT_TYPE = "11";

    private final String type;

    public PayTypedRequest(String token, String code, String type) {
        super(PRODUCT_TYPE, "礼物", code, token);
        this.type = type;
    }

    @Override
    protected String getExtraTwo() {
        return type == null ? "" : type;
    }
}
