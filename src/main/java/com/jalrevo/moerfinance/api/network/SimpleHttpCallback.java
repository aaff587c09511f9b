package com.jalrevo.moerfinance.api.network;

/**
 * A callback for requests whose answer is not needed.
 */
public class SimpleHttpCallback extends HttpCallback {

    @Override
    public void onFailure(HttpException error, String message) {
    }
}
