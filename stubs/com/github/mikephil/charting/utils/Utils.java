// Stand-in for MPAndroidChart (modified 2.2.x): unit conversion and text measuring helpers.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

public abstract class Utils {

    private static DisplayMetrics mMetrics;

    public static void init(Context context) {
        if (context != null) {
            mMetrics = context.getResources().getDisplayMetrics();
        }
    }

    private static DisplayMetrics metrics() {
        // Without init the stub uses the system display metrics, whereas MPAndroidChart's dp
        // conversion logs an error and returns the input unchanged.
        return mMetrics != null ? mMetrics : Resources.getSystem().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        return dp * metrics().density;
    }

    public static float convertPixelsToDp(float px) {
        return px / metrics().density;
    }

    public static int calcTextWidth(Paint paint, String demoText) {
        return (int) paint.measureText(demoText == null ? "" : demoText);
    }

    public static int calcTextHeight(Paint paint, String demoText) {
        Rect r = new Rect();
        String s = demoText == null ? "" : demoText;
        paint.getTextBounds(s, 0, s.length(), r);
        return r.height();
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
