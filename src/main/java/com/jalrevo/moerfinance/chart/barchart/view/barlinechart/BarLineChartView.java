/*
 * Hosts a BarLineChart directly in the inflated root view. onInit creates and initializes the
 * chart and adds it to getRootView(). setChartItems forwards the items unchanged to the chart.
 */
package com.jalrevo.moerfinance.chart.barchart.view.barlinechart;

import android.content.Context;

import com.github.mikephil.charting.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BarLineChartView extends BaseViewGroup {


    private BarLineChart chart;
    private List<String> labels = new ArrayList<>();
    private List<Float> values = new ArrayList<>();
    private List<Float> axisValues = new ArrayList<>();

    public BarLineChartView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        chart = new BarLineChart(getContext());
        chart.initChart();
        getRootView().addView(chart);
    }


    @Override
    public int getLayoutId() {
        return R.layout.line_chart_view;
    }


    public void setChartItems(ArrayList<BarLineItem> items) {
        // Needs onInit to have run, since chart is null before it.
        chart.setBarLineChartData(items);
    }
}
