package com.jalrevo.moerfinance.chart.stockline.view.kline;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the K-line charts: a combined chart that knows the data task (the K-line period) it
 * draws and whether it sits on the portrait or the landscape page.
 */
public class KLineChart extends com.github.mikephil.charting.charts.CombinedChart {

    private int taskId;

    private boolean screenOrientationPortrait = true;

    public KLineChart(Context context, boolean portrait) {
        super(context);
        this.screenOrientationPortrait = portrait;
    }

    public KLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public boolean getIsScreenOrientationPortrait() {
        return screenOrientationPortrait;
    }
}
