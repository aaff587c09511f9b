package com.jalrevo.moerfinance.core.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Pair;

/**
 * Sizes of full-width pictures (ads, banners) that keep a given aspect ratio.
 */
public class SizeUtils {

    /** Screen width and height in pixels. */
    public static Pair<Integer, Integer> getScreenSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return new Pair<>(dm.widthPixels, dm.heightPixels);
    }

    /** Width (the screen's) and height of a picture with the ratio ratioWidth : ratioHeight. */
    public static Pair<Integer, Integer> getScaledSize(int ratioWidth, int ratioHeight) {
        int width = getScreenSize().first;
        return new Pair<>(width, width * ratioHeight / ratioWidth);
    }
}
