package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a studio gift: goods id is the gift, the studio and the count type go
 * as extras.
 */
public class PayTypedRequest extends PayCallbackBase {

    public static final String PRODUCT_TYPE = "11";

    private final String token;
    private final String code;
    private final String type;

    public PayTypedRequest(String token, String code, String type) {
        this.token = token;
        this.code = code;
        this.type = type;
    }

    @Override
    protected String getProductCode() {
        return code;
    }

    @Override
    protected String getSubject() {
        return "礼物";
    }

    @Override
    protected String getExtraOne() {
        return token == null ? "" : token;
    }

    @Override
    protected String getExtraTwo() {
        return type == null ? "" : type;
    }

    @Override
    public void loadGoods() {
        onOrderSuccess(PayRequests.newOrder(PRODUCT_TYPE, getProductCode(), getSubject()));
    }
}
