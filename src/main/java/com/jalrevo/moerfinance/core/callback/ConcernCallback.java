/*
 * Reports to one listener the new concerned state as a boolean.
 */
package com.jalrevo.moerfinance.core.callback;

public interface ConcernCallback {
    void onConcernChanged(boolean concerned);
}
