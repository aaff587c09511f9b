package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Colours a change rate; see {@link StockColorUtils}.
 */
public class StockColorHelper {

    public static void setChangeRateColor(Context context, TextView view, double changeRate) {
        StockColorUtils.applyChangeRateColor(context, view, changeRate);
    }
}
