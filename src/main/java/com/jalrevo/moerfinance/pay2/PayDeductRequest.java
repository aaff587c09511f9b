package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a course; the pay page sends product type 13 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayDeductRequest extends PayCallbackBase {

    public static final String PRODUCT_TYPE = "13";

    private final String token;
    private final String code;

    public PayDeductRequest(String token) {
        this(token, "");
    }

    public PayDeductRequest(String token, String code) {
        this.token = token;
        this.code = code;
    }

    @Override
    protected String getProductCode() {
        return token;
    }

    @Override
    protected String getSubject() {
        return "课程";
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
