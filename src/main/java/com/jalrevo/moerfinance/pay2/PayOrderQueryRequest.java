package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a merchant service; the pay page sends product type 16 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayOrderQueryRequest extends PayProductRequest {

    public static final String PRODUCT_TYPE = "16";

    public PayOrderQueryRequest(String token, String code) {
        super(PRODUCT_TYPE, "商户服务", token, code);
    }
}
