package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of an answer to read; the pay page sends product type 15 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayCancelRequest extends PayCallbackBase {

    public static final String PRODUCT_TYPE = "15";

    private final String token;

    public PayCancelRequest(String token) {
        this.token = token;
    }

    @Override
    protected String getProductCode() {
        return token;
    }

    @Override
    protected String getSubject() {
        return "回答";
    }

    @Override
    public void loadGoods() {
        onOrderSuccess(PayRequests.newOrder(PRODUCT_TYPE, getProductCode(), getSubject()));
    }
}
