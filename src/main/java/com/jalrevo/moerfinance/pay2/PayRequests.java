package com.jalrevo.moerfinance.pay2;

import com.jalrevo.moerfinance.core.pay.Order;

/**
 * Builds the order a purchase request hands to the pay page: product type, goods id and the
 * subtitle the page checks; the server adds title, price, balance and coupons.
 */
final class PayRequests {

    private PayRequests() {
    }

    static Order newOrder(String productType, String goodsId, String subject) {
        Order order = new Order();
        order.setProductType(productType);
        order.setGoodsType(productType);
        order.setGoodsId(goodsId);
        order.setProductCode(goodsId);
        order.setSubject(subject);
        order.setSubtitle(subject);
        return order;
    }
}
