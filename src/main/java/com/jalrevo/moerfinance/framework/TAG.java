package com.jalrevo.moerfinance.framework;

import io.reactivex.disposables.Disposable;

/**
 * The presenter side of the MVP contract.
 */
public interface TAG<T> {

    void attachView(T view);

    void detachView();

    void addDisposables(Disposable... disposables);
}
