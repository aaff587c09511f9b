package com.jalrevo.moerfinance.api.network;

import io.reactivex.disposables.Disposable;

/**
 * Owner of running requests: a ResponseSubscriber hands it each subscription, so the owner can
 * dispose them when it goes away.
 */
public interface NetworkCallback {

    void addDisposables(Disposable... disposables);
}
