package com.jalrevo.moerfinance.setting;

/**
 * Result of an update check started from the settings: an error message, or that an update was found.
 */
public interface UpdateCallback {

    void onError(String msg);

    void onUpdateFound();
}
