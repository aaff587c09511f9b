package com.jalrevo.moerfinance.api.network;

/**
 * Result of one request. Subclasses override onSuccess, or its other name onResponse.
 */
public abstract class HttpCallback {

    public <T> void onSuccess(HttpResponse<T> response) {
        onResponse(response);
    }

    public <T> void onResponse(HttpResponse<T> response) {
    }

    public abstract void onFailure(HttpException error, String message);
}
