package com.jalrevo.moerfinance.api.pay;

/**
 * The same as {@link com.jalrevo.moerfinance.interfaces.pay.PayResultListener}, under the name its callers import.
 */
public interface PayResultListener extends com.jalrevo.moerfinance.interfaces.pay.PayResultListener {
}
