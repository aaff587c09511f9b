package com.jalrevo.moerfinance.base.data;

/**
 * A process-wide data cache that can be emptied (e.g. on logout).
 */
public interface DataManager {

    void clearCache();
}
