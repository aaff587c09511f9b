package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.widget.TextView;

import com.caibuluo.app.R;

/**
 * Colour of a change rate: the rise colour for zero and above, the fall colour below zero.
 */
public class StockColorUtils {

    public static int getColorRes(double changeRate) {
        return changeRate >= 0 ? R.color.color1 : R.color.color4;
    }

    public static void applyChangeRateColor(Context context, TextView view, double changeRate) {
        view.setTextColor(context.getResources().getColor(getColorRes(changeRate)));
    }
}
