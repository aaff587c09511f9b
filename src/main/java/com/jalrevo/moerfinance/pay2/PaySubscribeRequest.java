package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of an article (goods id: the first argument, the second is passed as extra one); the pay page sends product type 1 and the goods id to the
 * server, which makes the order with its price.
 */
public class PaySubscribeRequest extends PayProductRequest {

    public static final String PRODUCT_TYPE = "1";

    public PaySubscribeRequest(String token, String code) {
        super(PRODUCT_TYPE, "文章", token, code);
    }
}
