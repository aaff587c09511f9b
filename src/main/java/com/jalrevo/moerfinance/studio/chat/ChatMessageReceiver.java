package com.jalrevo.moerfinance.studio.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalrevo.moerfinance.core.ai.UserDataManager;

/**
 * Screen on / user present: a signed-in user's chat service is started again, so a connection
 * dropped while the screen was off comes back.
 */
public class ChatMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ((Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action))
                && UserDataManager.getInstance().isLoggedIn()) {
            Intent service = new Intent(context, ChatMessageService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        }
    }
}
