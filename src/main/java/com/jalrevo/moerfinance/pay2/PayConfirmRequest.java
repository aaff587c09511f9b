package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a service confirmation; the pay page sends product type 17 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayConfirmRequest extends PayProductRequest {

    public static final String PRODUCT_TYPE = "17";

    public PayConfirmRequest(String token) {
        super(PRODUCT_TYPE, "服务确认", token);
    }
}
