/*
 * Wraps the OBV indicator chart in a view group: onInit finds the combined_bar_chart FrameLayout
 * in the k_line_bar layout, creates an OBVChart from the stored task id and orientation, attaches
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
 * K线图下的OBV指标
 */
public class OBVChartGroup extends Indicator {

    private StockIndicators chart;

    private int taskId;

    private boolean portrait = true;

    public OBVChartGroup(Context context, int taskId, boolean portrait) {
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
        chart = new OBVChart(getContext(), taskId, portrait);
        container.addView(chart.getRootView());
        chart.initAxes();
    }

    /**
     * Always a fresh empty list, so this group contributes no tasks.
     */
    @Override
    public List<ListItem> getTasks() {
        return new ArrayList<>();
    }

    /**
     * Delegates the redraw to the Indicator base under a fixed tag; chart stays null until onInit
     * runs.
     */
    public void refreshChart() {
        super.updateChart(chart, "OBVChartViewGroup");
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
