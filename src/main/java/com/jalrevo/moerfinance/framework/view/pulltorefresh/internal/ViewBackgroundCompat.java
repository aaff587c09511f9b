/*
 * Hands the view and its new background to BackgroundUtils.setBackground and adds nothing of its
 * own.
 */
package com.jalrevo.moerfinance.framework.view.pulltorefresh.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets a view's background.
 */
public class ViewBackgroundCompat {

    public static void setBackground(View view, Drawable background) {
        BackgroundUtils.setBackground(view, background);
    }
}
