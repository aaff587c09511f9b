/*
 * Wraps a BarChart in a view group that either shows it or hides itself. onInit creates and
 * initializes the chart and adds it to the bar_chart FrameLayout of the inflated layout.
 * setBarData then feeds it rank items, or hides the whole root view when there are none.
 * setBarData and setValueFormatter both use barChart, so they depend on onInit having created it.
 * The task hooks are empty, and getTasks returns a new empty list on each call.
 */
package com.jalrevo.moerfinance.chart.barchart.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.preferencestock.RankItem;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * description:  -- 对BarChart 进行封装
 */
public class BarChartView extends BaseViewGroup {

    private BarChart barChart;

    public BarChartView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bar_chart_view;
    }

    @Override
    public void onInit() {
        barChart = new BarChart(getContext());
        barChart.initChart();
        // The chart is created in code and placed inside the layout's container rather than
        // declared in the layout itself.
        FrameLayout frameLayout = (FrameLayout) getRootView().findViewById(R.id.bar_chart);
        frameLayout.addView(barChart);
    }

    public void setBarData(List<RankItem> barData) {
        // A null or empty list sets the root view to GONE; a later non-empty call sets it back to
        // VISIBLE, so hiding is never permanent.
        if (null != barData && barData.size() > 0) {
            getRootView().setVisibility(View.VISIBLE);
            barChart.setData(barData);
            barChart.requestLayout();
        }else {
            getRootView().setVisibility(View.GONE);
        }
    }



    @Override
    public void onDataReady(int taskId) {

    }

    @Override
    public void runTask(int taskId) {

    }

    @Override
    public List<ListItem> getTasks() {
        return new ArrayList<>();
    }

    public void setValueFormatter (ValueFormatter formatter) {
        barChart.setValueFormatter(formatter);
    }
}
