package com.jalrevo.moerfinance.chart.barchart.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jalrevo.moerfinance.core.preferencestock.RankItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain vertical bar chart of labelled values (RankItem: value and label), red above zero and
 * green below, with the value over each bar.
 */
public class BarChart extends com.github.mikephil.charting.charts.BarChart {

    private ValueFormatter valueFormatter;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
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
        dataSet.setValueTextColors(colors);
        dataSet.setValueTextSize(10f);
        if (valueFormatter != null) {
            dataSet.setValueFormatter(valueFormatter);
        }
        setData(new BarData(labels, dataSet));
        invalidate();
    }
}
