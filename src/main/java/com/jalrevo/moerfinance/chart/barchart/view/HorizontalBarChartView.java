/*
 * Wraps a HorizontalBarChart and adds it to the line_chart FrameLayout of the inflated layout.
 * onInit copies the current unit and click listener into the chart once. Values given to setUnit
 * and setListener therefore reach the chart only if they are set before onInit; later calls change
 * only this class's fields. setChartData uses the chart without a check, while
 * setFormattedValueEnabled does nothing when the chart is still null.
 */
package com.jalrevo.moerfinance.chart.barchart.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.github.mikephil.charting.R;
import com.jalrevo.moerfinance.core.preferencestock.RankItem;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.List;

/**
 * description:  -- 对HorizontalBarChart 进行封装
 */
public class HorizontalBarChartView extends BaseViewGroup {

    private HorizontalBarChart chart;
    private String unit;
    private HorizontalBarChart.OnBarClickListener listener;

    public HorizontalBarChartView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.line_chart_view;
    }

    @Override
    public void onInit() {
        chart = new HorizontalBarChart(getContext());
        chart.initChart();
        // The listener may be null here if setListener was not called before initialization.
        chart.setOnBarClickListener(getListener());
        chart.setUnit(unit);
        FrameLayout frameLayout = (FrameLayout) getRootView().findViewById(R.id.line_chart);
        frameLayout.addView(chart);
    }

    public void setChartData(List<RankItem> barData) {
        // Needs onInit to have run, because chart is still null before it.
        chart.setData(barData);
    }

    public void setFormattedValueEnabled(boolean formattedValue) {
        if (null != chart)
            chart.setIsFormattedValue(formattedValue);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public HorizontalBarChart.OnBarClickListener getListener() {
        return listener;
    }

    public void setListener(HorizontalBarChart.OnBarClickListener listener) {
        this.listener = listener;
    }
}
