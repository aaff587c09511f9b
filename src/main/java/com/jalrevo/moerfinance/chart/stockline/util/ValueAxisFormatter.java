package com.jalrevo.moerfinance.chart.stockline.util;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Writes an axis value divided by the axis unit (1, 10^4 or 10^8), so volumes read short.
 */
public class ValueAxisFormatter implements YAxisValueFormatter {

    private final int unit;

    private final DecimalFormat format = new DecimalFormat("#0.##");

    public ValueAxisFormatter(int unit) {
        this.unit = unit <= 0 ? 1 : unit;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return format.format(value / unit);
    }
}
