package com.jalrevo.moerfinance.interfaces.pay;

/**
 * Balance request started through PayLauncher.startTransfer: the balance text, or a failure.
 */
public interface PayResultListener {

    default void onResult(String result) {
        onSuccess(result);
    }

    default void onComplete() {
        onFailure();
    }

    void onSuccess(String result);

    void onFailure();
}
