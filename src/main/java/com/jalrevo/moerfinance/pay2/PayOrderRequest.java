package com.jalrevo.moerfinance.pay2;

import com.jalrevo.moerfinance.core.pay.Order;

/**
 * Goods given as a ready order (product type, goods id and subtitle set by the caller).
 */
public class PayOrderRequest extends PayCallbackBase {

    private final Order order;

    public PayOrderRequest(Order order) {
        this.order = order;
    }

    @Override
    protected String getProductCode() {
        return order == null ? null : order.getGoodsId();
    }

    @Override
    protected String getSubject() {
        return order == null ? null : order.getSubtitle();
    }

    @Override
    public void loadGoods() {
        if (order == null) {
            onFailure();
        } else {
            onOrderSuccess(order);
        }
    }
}
