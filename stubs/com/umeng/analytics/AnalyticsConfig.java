// Stand-in for Umeng analytics' com.umeng.analytics.AnalyticsConfig (not served by any registry).
// Keeps the settings it is given; nothing is reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    private static boolean encrypt;
    private static String appKey;
    private static String channel;

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }

    public static void setAppkey(Context context, String key) {
        appKey = key;
    }

    public static void setChannel(String name) {
        channel = name;
    }
}
