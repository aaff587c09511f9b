package com.jalrevo.moerfinance.api.network;

/**
 * A callback for requests whose answer is not needed.
 */
public class DefaultHttpCallback extends HttpCallback {

    @Override
    public void onFailure(HttpException error, String message) {
    }
}
