package com.jalrevo.moerfinance.core.statistics.upload;

import com.jalrevo.moerfinance.api.network.HttpCallback;

/**
 * Sends a statistics payload to the server.
 */
public interface StatisticsRequester {

    void upload(String data, HttpCallback callback);
}
