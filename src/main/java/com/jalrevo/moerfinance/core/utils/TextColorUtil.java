package com.jalrevo.moerfinance.core.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.Locale;

/**
 * Shows a change value (price change, change rate, yield) in a TextView with its sign, in the rise
 * colour above zero, the fall colour below zero and grey at zero.
 * <p>
 * Values may come as numbers or as text ("3.5", "+3.5%", "-0.012"). In the percent methods the
 * flag {@code isRatio} means the value is a fraction (0.035) shown as a percent (3.50%); otherwise
 * the value is already in percent. In the other methods the last flag puts the colour on the
 * view's background (with white text) instead of on the text.
 */
public class TextColorUtil {

    public static final int ZERO_COLOR = Color.parseColor("#999999");

    /** Text without a leading "+" and a trailing "%". */
    public static String stripPercent(String text) {
        if (text == null) {
            return "";
        }
        String s = text.trim();
        if (s.endsWith("%")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        if (s.startsWith("+")) {
            s = s.substring(1);
        }
        return s;
    }

    /** -1, 0 or 1 as the value is below, equal to or above target; 0 when it is no number. */
    public static int compareToInt(Object value, int target) {
        Double d = parse(value);
        if (d == null) {
            return 0;
        }
        return Double.compare(d, target) < 0 ? -1 : (d == target ? 0 : 1);
    }

    /** Shows value as a signed percent; returns whether it is not below zero. */
    public static boolean setSignedPercentChange(TextView view, Object value, boolean isRatio) {
        Double d = parse(value);
        view.setText(signedPercentText(value, d, isRatio));
        view.setTextColor(colorOf(d));
        return d == null || d >= 0;
    }

    public static boolean setPercentChangeOnStock(TextView view, Object value, boolean isRatio) {
        return setSignedPercentChange(view, value, isRatio);
    }

    /** Shows value with its sign, no percent; returns whether it is not below zero. */
    public static boolean setSignedValueOnStock(TextView view, Object value, boolean background) {
        Double d = parse(value);
        view.setTextColor(paintBackground(view, colorOf(d), background));
        view.setText(signedValueText(value, d));
        return d == null || d >= 0;
    }

    /** Shows text in the rise colour when positive, else in the fall colour. */
    public static void setTextWithColorOnStock(TextView view, Object text, boolean positive, boolean background) {
        applyColorAndText(view, text == null ? "--" : String.valueOf(text), positive, background);
    }

    public static void applyColorAndText(TextView view, String text, boolean positive, boolean background) {
        view.setText(text);
        view.setTextColor(paintBackground(view, positive ? DimenUtils.RISE_COLOR : DimenUtils.FALL_COLOR, background));
    }

    // The same for the switching index text of the stock centre (TextSwitcherStock).

    public static boolean setSignedValueOnStock(TextSwitcherStock view, Object value, boolean background) {
        Double d = parse(value);
        view.setTextColor(paintBackground(view, colorOf(d), background));
        view.setTextWithAnim(signedValueText(value, d));
        return d == null || d >= 0;
    }

    public static void setTextWithColorOnStock(TextSwitcherStock view, Object text, boolean positive, boolean background) {
        view.setTextWithAnim(text == null ? "--" : String.valueOf(text));
        view.setTextColor(paintBackground(view, positive ? DimenUtils.RISE_COLOR : DimenUtils.FALL_COLOR, background));
    }

    public static boolean setPercentChangeOnStock(TextSwitcherStock view, Object value, boolean isRatio) {
        Double d = parse(value);
        view.setTextWithAnim(signedPercentText(value, d, isRatio));
        view.setTextColor(colorOf(d));
        return d == null || d >= 0;
    }

    /**
     * value (parsed to d) as a signed percent; as it came (or "--") when it is no number.
     */
    private static String signedPercentText(Object value, Double d, boolean isRatio) {
        if (d == null) {
            return value == null ? "--" : String.valueOf(value);
        }
        String text = isRatio ? String.format(Locale.US, "%.2f%%", d * 100) : stripPercent(String.valueOf(value)) + "%";
        if (d > 0 && !text.startsWith("+")) {
            text = "+" + text;
        }
        return text;
    }

    /**
     * value (parsed to d) with its sign and without a percent; "--" for no value.
     */
    private static String signedValueText(Object value, Double d) {
        String text = value == null ? "--" : stripPercent(String.valueOf(value));
        if (d != null && d > 0) {
            text = "+" + text;
        }
        return text;
    }

    /**
     * With background, puts color on the view's background and returns white for the text;
     * otherwise returns color itself for the text.
     */
    private static int paintBackground(View view, int color, boolean background) {
        if (background) {
            view.setBackgroundColor(color);
            return Color.WHITE;
        }
        return color;
    }

    /** The rise colour above zero, the fall colour below zero, grey at zero and for no number. */
    private static int colorOf(Double d) {
        if (d == null) {
            return ZERO_COLOR;
        }
        return d > 0 ? DimenUtils.RISE_COLOR : (d < 0 ? DimenUtils.FALL_COLOR : ZERO_COLOR);
    }

    private static Double parse(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(stripPercent(String.valueOf(value)));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
