package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a question to ask; the pay page sends product type 14 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayQueryRequest extends PayCallbackBase {

    public static final String PRODUCT_TYPE = "14";

    private final String token;

    public PayQueryRequest(String token) {
        this.token = token;
    }

    @Override
    protected String getProductCode() {
        return token;
    }

    @Override
    protected String getSubject() {
        return "提问";
    }

    @Override
    public void loadGoods() {
        onOrderSuccess(PayRequests.newOrder(PRODUCT_TYPE, getProductCode(), getSubject()));
    }
}
