package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of an answer to read; the pay page sends product type 15 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayCancelRequest extends PayProductRequest {

    public static final String PRODUCT_TYPE = "15";

    public PayCancelRequest(String token) {
        super(PRODUCT_TYPE, "回答", token);
    }
}
