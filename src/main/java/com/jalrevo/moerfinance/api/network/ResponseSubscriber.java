package com.jalrevo.moerfinance.api.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one typed request. The value goes to onSuccess (other names: onResult,
 * onResponse, onData), an error to onFailure (other name: onFailed); onFinish runs last either way.
 * The subscription is handed to the owner given to the constructor, if any.
 */
public abstract class ResponseSubscriber<T> implements Observer<T> {

    private final NetworkCallback owner;

    public ResponseSubscriber(NetworkCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if (owner != null) {
            owner.addDisposables(disposable);
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public void onSuccess(T t) {
        onResult(t);
    }

    public void onResult(T t) {
        onResponse(t);
    }

    public void onResponse(T t) {
        onData(t);
    }

    public void onData(T t) {
    }

    public void onFailure(Throwable e) {
        onFailed(e);
    }

    public void onFailed(Throwable e) {
    }

    public void onFinish() {
        onFinished();
    }

    public void onFinished() {
    }
}
