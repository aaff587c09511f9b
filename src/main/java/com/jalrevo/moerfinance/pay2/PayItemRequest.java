/*
 * Turns a PayParams item into the order handed to the pay page. The goods id and subject come from
 * the item, and loadGoods builds the order with the item's product type. A null item makes every
 * getter return null and loadGoods report failure instead.
 */
package com.jalrevo.moerfinance.pay2;

import com.jalrevo.moerfinance.interfaces.params.PayParams;

/**
 * Goods described by a PayParams item.
 */
public class PayItemRequest extends PayCallbackBase {

    private final PayParams item;

    public PayItemRequest(PayParams item) {
        this.item = item;
    }

    @Override
    protected String getProductCode() {
        return item == null ? null : item.getGoodsId();
    }

    @Override
    protected String getSubject() {
        return item == null ? null : item.getSubject();
    }

    @Override
    public void loadGoods() {
        if (item == null) {
            onFailure();
        } else {
            onOrderSuccess(PayRequests.newOrder(item.getProductType(), getProductCode(), getSubject()));
        }
    }
}
