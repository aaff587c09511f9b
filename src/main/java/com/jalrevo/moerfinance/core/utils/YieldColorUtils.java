package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.widget.TextView;

import com.jalrevo.lib.R;

/**
 * Colours of a yield: red when it rose, green when it fell, grey when flat.
 */
public final class YieldColorUtils {

    private YieldColorUtils() {
    }

    /**
     * The colour resource of the yield.
     */
    public static int getColorRes(double yield) {
        return yield > 0 ? R.color.red : (yield < 0 ? R.color.green : R.color.text_grey);
    }

    public static void applyYieldColor(Context context, TextView view, double yield) {
        view.setTextColor(context.getResources().getColor(getColorRes(yield)));
    }
}
