/*
 * Hosts the main candlestick chart in a view group: onInit finds the FrameLayout in the k_line
 * layout, builds a CombinedChart from the stored task id and orientation, attaches its root view
 * and configures it. The chart field stays null until onInit runs, so refreshChart and getChart
 * need that call first.
 */
package com.jalrevo.moerfinance.chart.stockline.view.kline;

import android.content.Context;
import android.widget.FrameLayout;

import com.github.mikephil.charting.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.api.alarm.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * k线图
 */
public class KLineContainer extends BaseViewGroup {

    private CombinedChart chart;

    private int taskId;

    private boolean portrait = true;

    public KLineContainer(Context context, int taskId, boolean portrait) {
        super(context);
        this.taskId = taskId;
        this.portrait = portrait;
    }

    /**
     * Data is marked changed before invalidating so the redraw uses current values; y auto-scaling
     * to the visible min and max is then switched on.
     */
    public void refreshChart() {
        chart.notifyDataSetChanged();
        chart.invalidate();
        chart.setAutoScaleMinMaxEnabled(true);

    }

    public void setOnChartUpdateListener(OnChartUpdateListener onChartUpdateListener) {
    }

    public CombinedChart getChart() {
        return this.chart;
    }

    @Override
    public int getLayoutId() {
        return R.layout.k_line;
    }

    @Override
    public List<ListItem> getTasks() {
        return new ArrayList<>();
    }

    /**
     * Only onInit reads this, so changing it after the chart exists leaves that chart's
     * orientation as it was.
     */
    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    @Override
    public void onInit() {
        FrameLayout container = (FrameLayout) getRootView().findViewById(R.id.combined_chart);
        chart = new CombinedChart(getContext(), taskId, portrait);
        container.addView(chart.getRootView());
        chart.configureChart();
    }

    @Override
    public void onDataReady(int taskId) {

    }

    @Override
    public void runTask(int taskId) {

    }

    public interface OnChartUpdateListener {
        void onUpdate();
    }
}
