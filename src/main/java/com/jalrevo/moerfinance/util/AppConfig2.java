package com.jalrevo.moerfinance.util;

/**
 * Build switches. All are off as in a release build: no debug logging or debug-only entries,
 * no proxy, release keys.
 */
public class AppConfig2 {

    /**
     * Debug logging and debug-only client set-up.
     */
    public static final boolean DEBUG = false;

    public static final boolean debug = DEBUG;

    /**
     * Developer entries (such as the proxy setting) in the menus.
     */
    public static final boolean DEV_MODE = false;

    /**
     * Whether this is a release build (picks the release keys).
     */
    public static final boolean isRelease = true;

    public static final boolean proxyEnabled = false;

    /**
     * Whether the host app runs in debug mode; handed to modules (ClientInfo.isActive).
     */
    public static final boolean active = DEBUG;

    /**
     * Debug mode of the pay module, set from its host (PayService); unlocks debug-only amounts
     * and allows screenshots.
     */
    public static boolean debugMode = DEBUG;
}
