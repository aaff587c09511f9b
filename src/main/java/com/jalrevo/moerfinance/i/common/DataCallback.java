package com.jalrevo.moerfinance.i.common;

/**
 * Hands back data that may come from a cache or from the server.
 */
public interface DataCallback<T> {
    void onResult(T data);
}
