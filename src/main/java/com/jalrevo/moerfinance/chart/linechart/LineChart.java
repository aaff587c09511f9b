/*
 * A single blue line over labelled points. initChart applies the plain style and gives the left
 * axis a formatter that writes each value divided by the unit scale with two decimals. setData
 * turns each ChartItem into a label and, unless its value is NaN, a point at the item's index.
 */
package com.jalrevo.moerfinance.chart.linechart;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.jalrevo.moerfinance.chart.SimpleChartSetup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A line of labelled values (e.g. a stock's yearly figures); the left axis shows the values
 * divided by the unit scale. Values that are not numbers (NaN) are left out of the line.
 */
public class LineChart extends com.github.mikephil.charting.charts.LineChart {

    /**
     * One point: its value and label.
     */
    public static class ChartItem {

        public final float value;

        public final String label;

        public ChartItem(float value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    /**
     * Read by the axis formatter each time it formats, so setUnit may come before or after
     * setData; 0 is treated as 1.
     */
    private float unitScale = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public void initChart() {
        SimpleChartSetup.applyPlainStyle(this);
        getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // E.g. unit scale 10000 and value 123456 give "12.35"; Locale.CHINA writes '.' as
                // the decimal mark.
                return String.format(Locale.CHINA, "%.2f", value / (unitScale == 0 ? 1 : unitScale));
            }
        });
    }

    public void setUnit(float unitScale) {
        this.unitScale = unitScale;
    }

    public void setData(List<ChartItem> items) {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            labels.add(items.get(i).label);
            // The label is still added for a NaN item, so later points keep their own index:
            // values 1, NaN, 3 give points at x 0 and 2 over three labels.
            if (!Float.isNaN(items.get(i).value)) {
                entries.add(new Entry(items.get(i).value, i));
            }
        }
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setColor(Color.rgb(0x4A, 0x90, 0xE2));
        dataSet.setCircleColor(Color.rgb(0x4A, 0x90, 0xE2));
        dataSet.setDrawValues(false);
        setData(new LineData(labels, dataSet));
        invalidate();
    }
}
