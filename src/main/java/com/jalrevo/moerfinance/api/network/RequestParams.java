/*
 * Collects the query parameters and headers as two maps that keep insertion order. Adding a key
 * again replaces its value but keeps the position the key first had.
 */
package com.jalrevo.moerfinance.api.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters and headers added to every request.
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    private final Map<String, String> headers = new LinkedHashMap<>();

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Returns the map itself, not a copy, so a caller can change the parameters directly through
     * it.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
