// Stand-in for Umeng push's message handler com.umeng.message.UmengMessageHandler (not served by any registry).
// No push messages arrive in this build, so these hooks are never driven by a server.
package com.umeng.message;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return null;
    }

    public int getSmallIconId(Context context, UMessage msg) {
        return context.getApplicationInfo().icon;
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
