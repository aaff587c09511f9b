package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a question to ask; the pay page sends product type 14 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayQueryRequest extends PayProductRequest {

    public static final String PRODUCT_TYPE = "14";

    public PayQueryRequest(String token) {
        super(PRODUCT_TYPE, "提问", token);
    }
}
