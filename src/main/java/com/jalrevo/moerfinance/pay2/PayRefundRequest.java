package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a monthly article service; the pay page sends product type 6 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayRefundRequest extends PayProductRequest {

    public static final String PRODUCT_TYPE = "6";

    public PayRefundRequest(String token, String code) {
        super(PRODUCT_TYPE, "包月服务", token, code);
    }
}
