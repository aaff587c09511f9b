package com.jalrevo.moerfinance.api.pay;

/**
 * The same as {@link com.jalrevo.moerfinance.interfaces.pay.LoginListener}, under the name its callers import.
 */
public interface LoginListener extends com.jalrevo.moerfinance.interfaces.pay.LoginListener {
}
