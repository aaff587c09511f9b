package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a service confirmation; the pay page sends product type 17 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayConfirmRequest extends PayCallbackBase {

    public static final String PRODUCT_TYPE = "17";

    private final String token;

    public PayConfirmRequest(String token) {
        this.token = token;
    }

    @Override
    protected String getProductCode() {
        return token;
    }

    @Override
    protected String getSubject() {
        return "服务确认";
    }

    @Override
    public void loadGoods() {
        onOrderSuccess(PayRequests.newOrder(PRODUCT_TYPE, getProductCode(), getSubject()));
    }
}
