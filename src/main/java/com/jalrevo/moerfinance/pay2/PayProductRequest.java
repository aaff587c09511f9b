package com.jalrevo.moerfinance.pay2;

/**
 * Goods of one product type with a fixed subject: the pay page sends the product type and the goods
 * id to the server, which makes the order with its price. Extra one (empty when not given) goes with
 * the order.
 */
public abstract class PayProductRequest extends PayCallbackBase {

    private final String productType;
    private final String subject;
    private final String goodsId;
    private final String extraOne;

    protected PayProductRequest(String productType, String subject, String goodsId) {
        this(productType, subject, goodsId, null);
    }

    protected PayProductRequest(String productType, String subject, String goodsId, String extraOne) {
        this.productType = productType;
        this.subject = subject;
        this.goodsId = goodsId;
        this.extraOne = extraOne;
    }

    @Override
    protected String getProductCode() {
        return goodsId;
    }

    @Override
    protected String getSubject() {
        return subject;
    }

    @Override
    protected String getExtraOne() {
        return extraOne == null ? "" : extraOne;
    }

    @Override
    public void loadGoods() {
        onOrderSuccess(PayRequests.newOrder(productType, getProductCode(), getSubject()));
    }
}
