package com.jalrevo.moerfinance.core.utils;

import com.jalrevo.moerfinance.core.context.AppContextHolder;

/**
 * State of the app process as the rest of the app needs it.
 */
public class AppStatusUtils {

    /**
     * A service may only be started while the app has an activity on show: from Android 8 a
     * background app may not start one.
     */
    public static boolean canStartService() {
        return AppContextHolder.getInstance().hasRunningActivity();
    }
}
