package com.jalrevo.moerfinance.chart.barchart.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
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

    private String unit = "";

    private boolean formattedValue;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public void initChart() {
        setDescription("");
        setDrawGridBackground(false);
        setDragEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);
        getLegend().setEnabled(false);
        getAxisRight().setEnabled(false);
        getAxisLeft().setEnabled(false);
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        setRenderer(new HorizontalBarValueRenderer(this, getAnimator(), getViewPortHandler()));
        setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (listener != null) {
                    listener.onBarClick(e.getXIndex(), HorizontalBarChart.this);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    public void setLableItemClickListener(OnBarClickListener listener) {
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
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            RankItem item = items.get(i);
            labels.add(item.getDate());
            entries.add(new BarEntry(item.getValue(), i));
            colors.add(item.getValue() >= 0 ? Color.rgb(0xE8, 0x3B, 0x3B) : Color.rgb(0x2E, 0xA0, 0x4B));
        }
        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setValueTextSize(10f);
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
