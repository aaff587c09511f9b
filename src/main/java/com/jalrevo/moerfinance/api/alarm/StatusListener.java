/*
 * Single no-argument callback, onRefresh, with no result.
 */
package com.jalrevo.moerfinance.api.alarm;

public interface StatusListener {
    void onRefresh();
}
