/*
 * A horizontal bar chart fed a list of RankItem, with each item's date as an axis label and its
 * value as a signed red/green bar. initChart applies the plain style, hides the left axis,
 * installs HorizontalBarValueRenderer for the value texts and routes taps to the
 * OnBarClickListener. The value text is written either by PreferenceStockFormatter or as the plain
 * number followed by the unit.
 */
package com.jalrevo.moerfinance.chart.barchart.view;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalrevo.moerfinance.chart.SimpleChartSetup;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockFormatter;
import com.jalrevo.moerfinance.core.preferencestock.RankItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal bar chart of labelled values (RankItem: value and label) with the value and unit at
 * the end of each bar; a tapped bar is reported with its index.
 */
public class HorizontalBarChart extends com.github.mikephil.charting.charts.HorizontalBarChart {

    public interface OnBarClickListener {
        void onBarClick(int index, View view);
    }

    private OnBarClickListener listener;

    /**
     * Never null: setUnit maps null to an empty string, so the value text is then the bare number.
     */
    private String unit = "";

    /**
     * When false, 12.5 with unit "%" reads "12.5%"; when true, PreferenceStockFormatter writes the
     * text.
     */
    private boolean formattedValue;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public void initChart() {
        SimpleChartSetup.applyPlainStyle(this);
        getAxisLeft().setEnabled(false);
        setRenderer(new HorizontalBarValueRenderer(this, getAnimator(), getViewPortHandler()));
        // BarTapListener ignores taps on empty space; a bar tap passes its x index, which is the
        // position of its item in the list.
        setOnChartValueSelectedListener(new SimpleChartSetup.BarTapListener() {
            @Override
            public void onBarTapped(int index) {
                // With no listener set, a tap does nothing; the listener is read at tap time, so
                // it may be set before or after initChart.
                if (listener != null) {
                    listener.onBarClick(index, HorizontalBarChart.this);
                }
            }
        });
    }

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
    }

    public void setIsFormattedValue(boolean formattedValue) {
        this.formattedValue = formattedValue;
    }

    public void setData(List<RankItem> items) {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Float> values = new ArrayList<>();
        for (RankItem item : items) {
            labels.add(item.getDate());
            values.add(item.getValue());
        }
        BarDataSet dataSet = SimpleChartSetup.signedBarDataSet(values);
        // The formatter reads unit and formattedValue each time a text is drawn, so changing them
        // after setData changes the texts on the next redraw.
        dataSet.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return formattedValue ? PreferenceStockFormatter.format(value, unit) : value + unit;
            }
        });
        setData(new BarData(labels, dataSet));
        invalidate();
    }
}
