package com.jalrevo.moerfinance.core.network;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpHandler;

import java.util.List;

import io.reactivex.Observable;

/**
 * Joins a request observable and its callbacks: build() and then execute() (or start())
 * subscribes through an HttpHandler, which is returned so the caller can cancel it.
 */
public class RequestBuilder {

    private Observable<?> observable;

    private HttpCallback callback;

    private List<HttpCallback> callbacks;

    public RequestBuilder setObservable(Observable<?> observable) {
        this.observable = observable;
        return this;
    }

    public RequestBuilder setCallback(HttpCallback callback) {
        this.callback = callback;
        this.callbacks = null;
        return this;
    }

    public RequestBuilder setCallbacks(List<HttpCallback> callbacks) {
        this.callbacks = callbacks;
        this.callback = null;
        return this;
    }

    public RequestBuilder build() {
        if (observable == null) {
            throw new IllegalStateException("observable is not set");
        }
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public HttpHandler execute() {
        HttpHandler handler = new HttpHandler(observable);
        if (callbacks != null) {
            // the list is kept by the handler, so callbacks added to it later are called too
            handler.subscribeAll(callbacks);
        } else {
            handler.subscribe(callback);
        }
        return handler;
    }

    public HttpHandler start() {
        return execute();
    }

    /**
     * Starts the request with one callback.
     */
    public static HttpHandler start(Observable<?> observable, HttpCallback callback) {
        return new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }
}
