package com.jalrevo.function.image.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Base of the image loader: the callbacks a load reports to, and the context a request runs
 * against.
 */
public abstract class ImageLoader {

    /**
     * Receives the result of a load: the bitmap when it is loaded, or the drawable shown instead
     * of it (the error drawable, null when none is set) when the load fails.
     */
    public interface ImageListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onDrawableLoaded(Drawable drawable);
    }

    /**
     * A listener for loads whose result is always decoded to a bitmap.
     */
    public interface BitmapListener extends ImageListener {
    }

    /**
     * The context given, or the application context when none is given.
     */
    protected static Context resolve(Context context) {
        ImageDefaults.remember(context);
        return context != null ? context : ImageDefaults.appContext;
    }
}
