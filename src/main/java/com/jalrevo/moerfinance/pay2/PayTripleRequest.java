package com.jalrevo.moerfinance.pay2;

/**
 * Goods of a studio subscription: the studio is the goods id, the plan and the host go as extras.
 */
public class PayTripleRequest extends PayProductRequest {

    public static final String PRODUCT_TYPE = "10";

    private final String lastName;

    public PayTripleRequest(String token, String code, String lastName) {
        super(PRODUCT_TYPE, "直播间订阅", token, code);
        this.lastName = lastName;
    }

    @Override
    protected String getExtraTwo() {
        return lastName == null ? "" : lastName;
    }
}
