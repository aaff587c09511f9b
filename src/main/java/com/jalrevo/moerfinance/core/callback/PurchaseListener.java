/*
 * Single-method callback that hands a chosen PurchaseRequest to whatever handles the purchase.
 */
package com.jalrevo.moerfinance.core.callback;

public interface PurchaseListener {
    void onPurchase(PurchaseRequest request);
}
