/*
 * A combined chart of one bar set and one line set over the same x labels, built from BarLineItem
 * points after initChart applies the plain style. Item i gives label i, a bar at x index i and a
 * line point at x index i. This way the bar and line values of one item stand at the same place.
 */
package com.jalrevo.moerfinance.chart.barchart.view.barlinechart;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jalrevo.moerfinance.chart.SimpleChartSetup;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars with a line over them, one label per point (e.g. shareholder numbers by report date).
 */
public class BarLineChart extends CombinedChart {

    public BarLineChart(Context context) {
        super(context);
    }

    public void initChart() {
        SimpleChartSetup.applyPlainStyle(this);
    }

    public void setBarLineChartData(List<BarLineItem> items) {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<BarEntry> bars = new ArrayList<>();
        ArrayList<Entry> line = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BarLineItem item = items.get(i);
            labels.add(item.getLabel());
            bars.add(new BarEntry(item.getBarValue(), i));
            line.add(new Entry(item.getLineValue(), i));
        }
        BarDataSet barSet = new BarDataSet(bars, "");
        // Fixed colours, blue bars and an orange line, and no value texts on either set, so the
        // chart shows shape only.
        barSet.setColor(Color.rgb(0x4A, 0x90, 0xE2));
        barSet.setDrawValues(false);
        LineDataSet lineSet = new LineDataSet(line, "");
        lineSet.setColor(Color.rgb(0xF5, 0xA6, 0x23));
        lineSet.setDrawValues(false);
        // The combined data and both of its parts get the same label list, which keeps their x
        // indexes in step.
        CombinedData data = new CombinedData(labels);
        data.setData(new BarData(labels, barSet));
        data.setData(new LineData(labels, lineSet));
        setData(data);
        invalidate();
    }
}
