// Stand-in for the Thinkive framework's com.android.thinkive.framework.util.ScreenUtil (no registry serves it).
package com.android.thinkive.framework.util;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtil {
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
