/*
 * Hosts one MinutesBarChart inside the vol_bar layout and hands it to callers. onInit creates the
 * chart with the chartType and orientation given to the constructor, adds it to the container with
 * id vol and configures it, so getBarChart returns null before onInit. No tasks are declared and
 * both data callbacks are empty.
 */
package com.jalrevo.moerfinance.chart.stockline.view.minutes;

import android.content.Context;
import android.widget.FrameLayout;

import com.github.mikephil.charting.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时量图页面
 */
public class MinutesBarPage extends BaseViewGroup {

	private MinutesBarChart barChart;
    private boolean isPortrait = true;
    private int chartType;

    public MinutesBarPage(Context context, int chartType, boolean isPortrait) {
        super(context);
        this.chartType = chartType;
        this.isPortrait = isPortrait;
    }

    @Override
	public int getLayoutId() {
		return R.layout.vol_bar;
	}

	@Override
	public List<ListItem> getTasks() {
		return new ArrayList<>();
	}

	@Override
	public void onDataReady(int taskId) {

	}

	@Override
	public void runTask(int taskId) {

	}

	@Override
	public void onInit() {
		FrameLayout volContainer = (FrameLayout) this.getRootView().findViewById(R.id.vol);
		barChart = new MinutesBarChart(getContext(), this.chartType,
				this.isPortrait);
		// The chart is not attached yet, so getRootView returns the chart itself.
		volContainer.addView(barChart.getRootView());
		barChart.configureChart();
	}

	public MinutesBarChart getBarChart() {
		return barChart;
	}

	/**
	 * Throws if called before onInit has created the chart.
	 */
	public void invalidateChart() {
		barChart.invalidate();
	}
}
