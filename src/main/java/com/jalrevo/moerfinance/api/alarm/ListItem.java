package com.jalrevo.moerfinance.api.alarm;

/**
 * A scheduled task of a view: the request type it stands for and its repeat interval in ms
 * (0 runs it once).
 */
public interface ListItem {
    int getType();

    int getInterval();

    int getRequestCode();
}
