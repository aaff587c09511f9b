/*
 * Wraps the BIAS indicator chart in a view group: onInit finds the combined_bar_chart FrameLayout
 * in the k_line_bar layout, creates a BIASChart from the stored task id and orientation, attaches
 * its root view and sets up its axes.
 */
package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import android.content.Context;
import android.widget.FrameLayout;

import com.github.mikephil.charting.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * BIAS指标负责显示绘制BIAS指标
 */
public class BIASChartGroup extends Indicator {
    private StockIndicators chart;

    private int taskId;

    private boolean portrait = true;

    public BIASChartGroup(Context context, int taskId, boolean portrait) {
        super(context);
        this.taskId = taskId;
        this.portrait = portrait;
    }

    @Override
    public int getLayoutId() {
        return R.layout.k_line_bar;
    }

    @Override
    public void onInit() {
        FrameLayout container = (FrameLayout) getRootView().findViewById(R.id.combined_bar_chart);
        chart = new BIASChart(getContext(), taskId, portrait);
        container.addView(chart.getRootView());
        chart.initAxes();
    }

    /**
     * Returns a new empty list on each call, so this group schedules no tasks of its own.
     */
    @Override
    public List<ListItem> getTasks() {
        return new ArrayList<>();
    }

    /**
     * Hands the chart to the Indicator base under a fixed tag; chart is null until onInit has run.
     */
    public void refreshChart() {
        super.updateChart(chart, "BIASChartViewGroup");
    }

    @Override
    public StockIndicators getChart() {
        return this.chart;
    }

    @Override
    public void onDataReady(int taskId) {

    }

    @Override
    public void runTask(int taskId) {

    }
}
