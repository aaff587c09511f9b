// Stand-in for the Thinkive framework's logger com.android.thinkive.framework.util.Log (no registry serves it).
package com.android.thinkive.framework.util;

public class Log {
    private static final String TAG = "thinkive";

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }
}
