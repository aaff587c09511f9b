package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a monthly article service; the pay page sends product type 6 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayRefundRequest extends PayCallbackBase {

    public static final String PRODUCT_TYPE = "6";

    private final String token;
    private final String code;

    public PayRefundRequest(String token, String code) {
        this.token = token;
        this.code = code;
    }

    @Override
    protected String getProductCode() {
        return token;
    }

    @Override
    protected String getSubject() {
        return "包月服务";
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
