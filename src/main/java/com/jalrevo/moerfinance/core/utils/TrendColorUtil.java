package com.jalrevo.moerfinance.core.utils;

import com.jalrevo.lib.R;

/**
 * Colour resource of a price trend: rise red, fall green, flat grey.
 */
public class TrendColorUtil {

    /** trend above zero rises, below zero falls, zero is flat. */
    public static int getTrendColorRes(int trend) {
        if (trend > 0) {
            return R.color.red;
        } else if (trend < 0) {
            return R.color.green;
        }
        return R.color.color9;
    }
}
