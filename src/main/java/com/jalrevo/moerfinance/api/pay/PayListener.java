package com.jalrevo.moerfinance.api.pay;

/**
 * The same as {@link com.jalrevo.moerfinance.interfaces.pay.PayListener}, under the name its callers import.
 */
public interface PayListener extends com.jalrevo.moerfinance.interfaces.pay.PayListener {
}
