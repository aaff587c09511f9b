package com.jalrevo.moerfinance.interfaces.pay;

/**
 * The outcome of a subscribe or recharge started through PayLauncher.
 */
public interface LoginListener {
    void onSuccess();

    void onFailure();
}
