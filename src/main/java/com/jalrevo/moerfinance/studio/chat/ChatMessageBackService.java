package com.jalrevo.moerfinance.studio.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The chat service's companion started beside it; it holds no work of its own and asks the
 * system to keep it (START_STICKY).
 */
public class ChatMessageBackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
