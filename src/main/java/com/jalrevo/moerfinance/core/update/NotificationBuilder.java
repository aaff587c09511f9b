package com.jalrevo.moerfinance.core.update;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Builds the app's notifications (download progress, message service, messages): the support
 * library's notification builder for the app's context.
 */
public class NotificationBuilder extends NotificationCompat.Builder {

    @SuppressWarnings("deprecation")
    public NotificationBuilder(Context context) {
        super(context);
    }
}
