package com.jalrevo.function.image.config;

import android.content.Context;

/**
 * Defaults shared by every image request. The application context is taken from the first request
 * made with a context, so requests made later without one still have a context to run against.
 */
public class ImageDefaults {

    public static Context appContext;

    static void remember(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
