package com.jalrevo.moerfinance.interfaces.pay;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;

/**
 * Plain purchase callback (PayLauncher adapts it to a PayListener). Callers override either
 * onSuccess/onFailure or onPaySuccess/onPayFailed(onPayFailure); the first names forward to the others.
 */
public interface PayCallback {

    default void onSuccess(Order order) {
        onPaySuccess(order);
    }

    default void onPaySuccess(Order order) {
    }

    default void onFailure(MoerException e) {
        onPayFailed(e);
    }

    default void onPayFailed(MoerException e) {
        onPayFailure(e);
    }

    default void onPayFailure(MoerException e) {
    }
}
