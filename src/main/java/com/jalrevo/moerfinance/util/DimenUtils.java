package com.jalrevo.moerfinance.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * Screen size, dp conversions and the shared text colours of the app.
 */
public class DimenUtils {

    /** Colour of rising values (red). */
    public static final int RISE_COLOR = Color.parseColor("#E8412C");
    public static final int COLOR_RISE = RISE_COLOR;
    public static final int RED_COLOR = RISE_COLOR;
    /** Colour of falling values (green). */
    public static final int FALL_COLOR = Color.parseColor("#1DA15B");
    public static final int COLOR_FALL = FALL_COLOR;
    /** Colour of sell figures, the falling green. */
    public static final int SELL_TEXT_COLOR = FALL_COLOR;

    /** Highlighted text, e.g. a passed password strength step. */
    public static final int TEXT_COLOR_HIGHLIGHT = Color.parseColor("#F5A623");
    public static final int HIGHLIGHT_TEXT_COLOR = TEXT_COLOR_HIGHLIGHT;
    /** Normal and default body text. */
    public static final int TEXT_COLOR_NORMAL = Color.parseColor("#333333");
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#999999");
    public static final int textColor = TEXT_COLOR_NORMAL;
    /** Background of a pressed or highlighted span. */
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#33598BE6");
    public static final int highlightColor = HIGHLIGHT_COLOR;
    /** Link text. */
    public static final int COLOR_LINK = Color.parseColor("#3B7BD4");
    public static final int linkColor = COLOR_LINK;

    public static float density;
    public static int screenWidth;
    public static int screenHeight;
    public static int SCREEN_WIDTH;
    public static int statusBarHeight;
    /** Height of the title bar, 48dp. */
    public static int TOP_BAR_HEIGHT;
    /** Offset that puts a sliding view just outside the right screen edge. */
    public static int HIDDEN_OFFSET;
    /** Tallest bitmap shown inline before it is treated as a long image. */
    public static int maxBitmapHeight;
    public static int LONG_IMAGE_HEIGHT;

    static {
        init(Resources.getSystem());
    }

    /**
     * Reads the screen values from the given resources.
     */
    public static void init(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        SCREEN_WIDTH = screenWidth;
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : dpToPx(24);
        TOP_BAR_HEIGHT = dpToPx(48);
        HIDDEN_OFFSET = screenWidth;
        maxBitmapHeight = screenHeight * 3;
        LONG_IMAGE_HEIGHT = screenHeight * 3;
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

}
