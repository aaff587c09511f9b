package com.jalrevo.moerfinance.api.pay;

/**
 * The same as {@link com.jalrevo.moerfinance.interfaces.pay.PayCallback}, under the name its callers import.
 */
public interface PayCallback extends com.jalrevo.moerfinance.interfaces.pay.PayCallback {
}
