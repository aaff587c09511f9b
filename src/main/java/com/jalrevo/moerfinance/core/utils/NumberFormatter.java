package com.jalrevo.moerfinance.core.utils;

import java.text.DecimalFormat;

/**
 * Formats amounts and counts for display, in 万 (10^4) and 亿 (10^8) once they reach those sizes.
 * Values may come as numbers or as text; text that is no number is shown as it is.
 */
public class NumberFormatter {

    private static final double WAN = 1e4;
    private static final double YI = 1e8;

    /** A value brought to its display unit: value in units of unit ("", "万" or "亿"). */
    public static class Scaled {
        public final double value;
        public final String unit;

        Scaled(double value, String unit) {
            this.value = value;
            this.unit = unit;
        }
    }

    public static String format(Object value) {
        return format(value, new DecimalFormat("0.##"));
    }

    /** The value in its display unit, written with pattern. */
    public static String format(Object value, DecimalFormat pattern) {
        Double d = parse(value);
        if (d == null) {
            return value == null ? "" : String.valueOf(value);
        }
        Scaled s = scaleValue(d);
        return pattern.format(s.value) + s.unit;
    }

    public static String formatBalanceDefault(Object value) {
        return format(value, new DecimalFormat("0.00"));
    }

    public static String formatAmount(Object value) {
        return format(value, new DecimalFormat("0.00"));
    }

    public static String formatWithUnit(Float value, String unit) {
        return new DecimalFormat("0.00").format(value == null ? 0 : value) + unit;
    }

    public static Scaled scaleValue(Object value) {
        Double d = parse(value);
        double v = d == null ? 0 : d;
        double abs = Math.abs(v);
        if (abs >= YI) {
            return new Scaled(v / YI, "亿");
        } else if (abs >= WAN) {
            return new Scaled(v / WAN, "万");
        }
        return new Scaled(v, "");
    }

    public static String formatScaled(Scaled scaled) {
        return new DecimalFormat("0.00").format(scaled.value) + scaled.unit;
    }

    private static Double parse(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null) {
            return null;
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
