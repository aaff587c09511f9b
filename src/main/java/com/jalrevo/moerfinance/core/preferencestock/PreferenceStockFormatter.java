package com.jalrevo.moerfinance.core.preferencestock;

import java.util.Locale;

/**
 * Formats a stock figure for display: amounts of ten thousand and more in 万 or 亿, two decimals,
 * followed by the unit.
 */
public class PreferenceStockFormatter {

    public static String format(float value, String unit) {
        String suffix = unit == null ? "" : unit;
        float abs = Math.abs(value);
        if (abs >= 100000000f) {
            return String.format(Locale.CHINA, "%.2f亿%s", value / 100000000f, suffix);
        }
        if (abs >= 10000f) {
            return String.format(Locale.CHINA, "%.2f万%s", value / 10000f, suffix);
        }
        return String.format(Locale.CHINA, "%.2f%s", value, suffix);
    }
}
