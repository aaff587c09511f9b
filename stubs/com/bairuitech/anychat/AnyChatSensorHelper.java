// Stand-in for AnyChat's sensor helper (com.bairuitech.anychat), reached as AnyChatCoreSDK.mSensorHelper.
// No AnyChat is available, so there is no sensor to start.
package com.bairuitech.anychat;

import android.content.Context;

public class AnyChatSensorHelper {
    private Context context;

    public void InitSensor(Context context) {
        this.context = context;
    }
}
