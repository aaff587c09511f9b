package com.jalrevo.moerfinance.chart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app's small static charts (the bar, horizontal bar, bar-with-line and line charts of
 * the stock and income pages) set up alike: their plain look, bars red at or above zero and green
 * below, and the report of a tapped bar.
 */
public final class SimpleChartSetup {

    private SimpleChartSetup() {
    }

    /**
     * No description, grid background, legend or right axis; no drag, scale or pinch zoom; the x
     * labels at the bottom without grid lines.
     */
    public static void applyPlainStyle(BarLineChartBase<?> chart) {
        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
    }

    /**
     * One bar per value at its index, red at or above zero and green below, value texts of size 10.
     */
    public static BarDataSet signedBarDataSet(List<Float> values) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            float value = values.get(i);
            entries.add(new BarEntry(value, i));
            colors.add(value >= 0 ? Color.rgb(0xE8, 0x3B, 0x3B) : Color.rgb(0x2E, 0xA0, 0x4B));
        }
        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setValueTextSize(10f);
        return dataSet;
    }

    /**
     * Hands on the x-index of a tapped bar; a tap on nothing is not reported.
     */
    public abstract static class BarTapListener implements OnChartValueSelectedListener {

        public abstract void onBarTapped(int index);

        @Override
        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            onBarTapped(e.getXIndex());
        }

        @Override
        public void onNothingSelected() {
        }
    }
}
