package com.jalrevo.moerfinance.api.alarm;

/**
 * Told when the user switches the current watch-list group.
 */
public interface StockCallback {

    void onGroupChanged(String groupCode);
}
