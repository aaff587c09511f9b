package com.jalrevo.moerfinance.interfaces.params;

/**
 * The goods of a purchase: product type, goods id and the subject shown at checkout.
 */
public interface PayParams {

    String getProductType();

    String getGoodsId();

    String getSubject();
}
