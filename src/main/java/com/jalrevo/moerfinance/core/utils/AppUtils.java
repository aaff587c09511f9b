package com.jalrevo.moerfinance.core.utils;

import com.jalrevo.moerfinance.util.AppConfig2;

/**
 * Facts about the app build.
 */
public class AppUtils {

    /**
     * Whether the app runs in debug mode (set by the host app, see AppConfig2.debugMode).
     */
    public static boolean isDebugMode() {
        return AppConfig2.debugMode;
    }
}
