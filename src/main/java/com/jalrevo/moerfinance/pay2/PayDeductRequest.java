package com.jalrevo.moerfinance.pay2;

/**
 * Goods of the purchase of a course; the pay page sends product type 13 and the goods id to the
 * server, which makes the order with its price.
 */
public class PayDeductRequest extends PayProductRequest {

    public static final String PRODUCT_TYPE = "13";

    public PayDeductRequest(String token) {
        this(token, "");
    }

    public PayDeductRequest(String token, String code) {
        super(PRODUCT_TYPE, "课程", token, code);
    }
}
