// Stand-in for Umeng share's com.umeng.socialize.utils.ContextUtil, which no registry serves.
// Holds the application context handed to UMConfigure.init or UMShareAPI.get.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
