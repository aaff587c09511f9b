/*
 * A vertical bar chart, set up once by initChart and then fed a list of RankItem: each item's date
 * becomes an x label and its value a bar. Bars and the value texts over them share the signed
 * colour, red at or above zero and green below. An optional formatter writes those texts.
 */
package com.jalrevo.moerfinance.chart.barchart.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jalrevo.moerfinance.chart.SimpleChartSetup;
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
        SimpleChartSetup.applyPlainStyle(this);
        // applyPlainStyle only turns off the right axis; with the left one off as well, no y axis
        // is drawn.
        getAxisLeft().setEnabled(false);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setData(List<RankItem> items) {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Float> values = new ArrayList<>();
        for (RankItem item : items) {
            labels.add(item.getDate());
            values.add(item.getValue());
        }
        BarDataSet dataSet = SimpleChartSetup.signedBarDataSet(values);
        // A copy of the bar colours, so each value text takes the colour of its own bar.
        dataSet.setValueTextColors(new ArrayList<>(dataSet.getColors()));
        // Without a formatter the library's default value text is used; a formatter set after
        // setData takes effect only on the next setData call.
        if (valueFormatter != null) {
            dataSet.setValueFormatter(valueFormatter);
        }
        setData(new BarData(labels, dataSet));
        invalidate();
    }
}
