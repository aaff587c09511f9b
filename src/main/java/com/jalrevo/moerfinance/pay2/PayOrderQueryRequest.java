package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a merchant service; the pay page sends product type 16 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayOrderQueryRequest extends PayCallbackBase {

    public static final String PRODUCT_TYPE = "16";

    private final String token;
    private final String code;

    public PayOrderQueryRequest(String token, String code) {
        this.token = token;
        this.code = code;
    }

    @Override
    protected String getProductCode() {
        return token;
    }

    @Override
    protected String getSubject() {
        return "商户服务";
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
