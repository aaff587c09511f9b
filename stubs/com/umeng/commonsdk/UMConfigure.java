// Stand-in for Umeng's common SDK (com.umeng.commonsdk.UMConfigure), which no registry serves.
// It keeps the settings it is given and remembers the application context; nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.socialize.utils.ContextUtil;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    public static void init(Context context, String appkey, String channelName, int type, String secret) {
        appKey = appkey;
        channel = channelName;
        deviceType = type;
        pushSecret = secret;
        if (context != null) {
            ContextUtil.setContext(context.getApplicationContext());
        }
    }
}
