package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a tutorial camp; the pay page sends product type 12 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayTokenRequest extends PayCallbackBase {

    public static final String PRODUCT_TYPE = "12";

    private final String token;

    public PayTokenRequest(String token) {
        this.token = token;
    }

    @Override
    protected String getProductCode() {
        return token;
    }

    @Override
    protected String getSubject() {
        return "训练营";
    }

    @Override
    public void loadGoods() {
        onOrderSuccess(PayRequests.newOrder(PRODUCT_TYPE, getProductCode(), getSubject()));
    }
}
