package com.jalrevo.moerfinance.pay2;

/**
 * Goods of a studio subscription: the studio is the goods id, the plan and the host go as extras.
 */
public class PayTripleRequest extends PayCallbackBase {

    public static final String PRODUCT_TYPE = "10";

    private final String token;
    private final String code;
    private final String lastName;

    public PayTripleRequest(String token, String code, String lastName) {
        this.token = token;
        this.code = code;
        this.lastName = lastName;
    }

    @Override
    protected String getProductCode() {
        return token;
    }

    @Override
    protected String getSubject() {
        return "直播间订阅";
    }

    @Override
    protected String getExtraOne() {
        return code == null ? "" : code;
    }

    @Override
    protected String getExtraTwo() {
        return lastName == null ? "" : lastName;
    }

    @Override
    public void loadGoods() {
        onOrderSuccess(PayRequests.newOrder(PRODUCT_TYPE, getProductCode(), getSubject()));
    }
}
