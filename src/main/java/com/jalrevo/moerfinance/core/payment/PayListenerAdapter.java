/*
 * Forwards PayListener events to a PayCallback, turning onError into onFailure; with a null
 * callback both events do nothing.
 */
package com.jalrevo.moerfinance.core.payment;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.interfaces.pay.PayCallback;
import com.jalrevo.moerfinance.interfaces.pay.PayListener;

/**
 * Passes the PayListener events to a plain PayCallback (which may be null).
 */
public class PayListenerAdapter implements PayListener {

    /**
     * May be null; each event checks it before forwarding.
     */
    private final PayCallback callback;

    public PayListenerAdapter(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Order order) {
        if (callback != null) {
            callback.onSuccess(order);
        }
    }

    @Override
    public void onError(MoerException e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }
}
