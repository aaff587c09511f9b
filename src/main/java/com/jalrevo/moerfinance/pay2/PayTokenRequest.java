package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a tutorial camp; the pay page sends product type 12 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayTokenRequest extends PayProductRequest {

    public static final String PRODUCT_TYPE = "12";

    public PayTokenRequest(String token) {
        super(PRODUCT_TYPE, "训练营", token);
    }
}
