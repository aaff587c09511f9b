package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of an article (goods id: the first argument, the second is passed as extra one); the pay page sends product type 1 and the goods id to the
 * server, which makes the order with its price.
 */
public class PaySubscribeRequest extends PayCallbackBase {

    public static final String PRODUCT_TYPE = "1";

    private final String token;
    private final String code;

    public PaySubscribeRequest(String token, String code) {
        this.token = token;
        this.code = code;
    }

    @Override
    protected String getProductCode() {
        return token;
    }

    @Override
    protected String getSubject() {
        return "文章";
    }

    @Override
    protected String getExtraOne() {
        return code == null ? "" : code;
    }

    @Override
    public void loadGoods() {
        onOrderSuccess(PayRequests.newOrder(PRODUCT_TYPE, getProductCode(), getSubject()));
    }
}
