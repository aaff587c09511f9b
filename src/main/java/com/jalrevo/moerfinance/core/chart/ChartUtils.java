package com.jalrevo.moerfinance.core.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.jalrevo.moerfinance.i.dimen.StockConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the stock charts: x slots of the minute charts, zoom limits of the K-line,
 * volume units and coloured spans of the legends.
 */
public class ChartUtils {

    /** Period id of the one-day minute chart. */
    public static final int PERIOD_MINUTES = 270008321;

    /** Period id of the five-day minute chart. */
    public static final int PERIOD_FIVE_DAYS = 270008322;

    /** Bars a K-line chart shows at its initial zoom. */
    private static final int VISIBLE_BARS = 60;

    /** Fewest bars a K-line chart can be zoomed in to. */
    private static final int MIN_VISIBLE_BARS = 20;

    /**
     * Minute slots of one trading day: market 1 (Shanghai/Shenzhen) 241, 2 (Hong Kong) 332,
     * 3 (US) 390; any other market as 1.
     */
    public static int getPointsPerDay(int stockType) {
        if (stockType == 2) {
            return 332;
        } else if (stockType == 3) {
            return 390;
        }
        return 241;
    }

    /**
     * The x slots of a minute chart: one per minute for the one-day chart, one per five minutes
     * over five days for the five-day chart. Labels are blank; the charts draw their own.
     */
    public static List<String> getXValues(int chartType, int stockType) {
        int count = getPointsPerDay(stockType);
        if (chartType == PERIOD_FIVE_DAYS) {
            count = 5 * ((count - 1) / 5 + 1);
        }
        List<String> values = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            values.add("");
        }
        return values;
    }

    public static float getLandscapeLeftOffset() {
        return StockConstants.paddingMedium * 6;
    }

    /**
     * The largest x zoom for a series of the given size, so at least MIN_VISIBLE_BARS bars stay
     * in view.
     */
    public static float getMaxScale(int count) {
        return Math.max(1f, count / (float) MIN_VISIBLE_BARS);
    }

    /**
     * The initial x zoom, so the newest VISIBLE_BARS bars fill the chart (landscape shows half as
     * many again).
     */
    public static float getInitialScale(int count, boolean portrait) {
        int visible = portrait ? VISIBLE_BARS : VISIBLE_BARS * 3 / 2;
        return Math.max(1f, count / (float) visible);
    }

    /**
     * Formats a volume with the unit 万 or 亿 once it reaches ten thousand.
     */
    public static String formatVolume(double volume) {
        return formatWithUnit(volume, new DecimalFormat("#0.00"));
    }

    public static String formatWithUnit(double value, DecimalFormat format) {
        double abs = Math.abs(value);
        if (abs >= 100000000d) {
            return format.format(value / 100000000d) + "亿";
        } else if (abs >= 10000d) {
            return format.format(value / 10000d) + "万";
        }
        return new DecimalFormat("#0").format(value);
    }

    /**
     * The unit of a volume axis: "" below ten thousand, "万" below a hundred million, else "亿".
     */
    public static String getVolumeUnit(double maxVolume) {
        if (maxVolume >= 100000000d) {
            return "亿";
        } else if (maxVolume >= 10000d) {
            return "万";
        }
        return "";
    }

    /**
     * The power of ten of a unit from getVolumeUnit.
     */
    public static int getUnitExponent(String unit) {
        if ("亿".equals(unit)) {
            return 8;
        } else if ("万".equals(unit)) {
            return 4;
        }
        return 0;
    }

    /**
     * The whole-number digits of a value, as toNumberString writes it.
     */
    public static String toNumberString(double value) {
        return new DecimalFormat("#0").format(value);
    }

    /**
     * The power of ten by which the axis of the given maximum divides its labels: 4 from five
     * digits on, 8 from nine.
     */
    public static int getExponent(String max) {
        int digits = max == null ? 0 : max.replace("-", "").length();
        if (digits > 8) {
            return 8;
        } else if (digits > 4) {
            return 4;
        }
        return 0;
    }

    /**
     * Colours the first occurrence of part within text in the span.
     */
    public static void setColorSpan(String text, String part, int color, SpannableString span) {
        if (text == null || part == null || part.length() == 0) {
            return;
        }
        int start = text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Back leaves the page only in portrait; in landscape it first returns to portrait.
     */
    public static boolean canGoBack(Context context) {
        return context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }
}
