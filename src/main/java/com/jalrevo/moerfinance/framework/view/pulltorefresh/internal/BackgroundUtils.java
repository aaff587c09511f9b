/*
 * Small static helpers that load drawables with the context's theme and set them as a view's
 * background or an ImageView's image.
 */
package com.jalrevo.moerfinance.framework.view.pulltorefresh.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets view backgrounds and images from drawables or resource ids.
 */
public class BackgroundUtils {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setBackground(Context context, View view, int resId) {
        // Loading through the theme lets a drawable that refers to theme attributes take its
        // values from this context.
        setBackground(view, context.getResources().getDrawable(resId, context.getTheme()));
    }

    public static void setImageResource(Context context, ImageView view, int resId) {
        view.setImageDrawable(context.getResources().getDrawable(resId, context.getTheme()));
    }
}
