/*
 * Returns Glide's RequestManager for a context. On the first call with a non-null context it
 * stores the application context in ImageDefaults, or the context itself when that is null, so
 * later loads made without a context can still resolve one.
 */
package com.jalrevo.function.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jalrevo.function.image.config.ImageDefaults;

/**
 * Entry point for requests built directly on Glide's request builders.
 */
public final class ImageRequests {

    private ImageRequests() {
    }

    public static RequestManager with(Context context) {
        if (ImageDefaults.appContext == null && context != null) {
            ImageDefaults.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return Glide.with(context);
    }
}
