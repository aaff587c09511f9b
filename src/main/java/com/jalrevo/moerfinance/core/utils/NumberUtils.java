package com.jalrevo.moerfinance.core.utils;

import java.text.DecimalFormat;

/**
 * Checks and small computations on numbers given as text.
 */
public class NumberUtils {

    public static boolean isNumber(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isPositiveNumber(String text) {
        return isNumber(text) && Double.parseDouble(text.trim()) > 0;
    }

    /**
     * A length that grows with value and levels off at max: max * (1 - base^-value).
     */
    public static double calculateLength(double base, double max, double value) {
        return max * (1 - Math.pow(base, -value));
    }

    /** A duration in seconds without trailing zeros; other text as it is. */
    public static String formatDuration(String seconds) {
        if (!isNumber(seconds)) {
            return seconds == null ? "" : seconds;
        }
        return new DecimalFormat("0.##").format(Double.parseDouble(seconds.trim()));
    }
}
