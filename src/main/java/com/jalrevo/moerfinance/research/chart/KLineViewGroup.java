/*
 * Wraps a KLineCombinedChart in the combined_chart frame of the k_line layout. The chart is
 * created in onInit from the klineType and realtime values held at that moment, so refresh and
 * getChart only work after onInit has run. The group schedules no work of its own: getTasks
 * returns an empty list and the task callbacks do nothing.
 */
package com.jalrevo.moerfinance.research.chart;

import android.content.Context;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.chart.stockline.view.kline.KLineContainer;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.research.R;

import java.util.ArrayList;
import java.util.List;

public class KLineViewGroup extends BaseViewGroup {
	
	private KLineCombinedChart chart;
	
	private int klineType;
	
	private boolean realtime = true;
	
	public KLineViewGroup(Context context, int klineType, boolean realtime) {
		super(context);
		this.klineType = klineType;
		this.realtime = realtime;
	}
	
	/**
	 * Marks the chart's data as changed, redraws it and turns on auto min/max scaling; chart is
	 * null before onInit, so calling this earlier throws.
	 */
	public void refresh() {
		chart.notifyDataSetChanged();
		chart.invalidate();
		chart.setAutoScaleMinMaxEnabled(true);
	}
	
	public KLineCombinedChart getChart() {
		return chart;
	}

	@Override
	public int getLayoutId() {
		return R.layout.k_line;
	}

	/**
	 * Only stores the flag; the chart reads it once, when onInit builds it.
	 */
	public void setRealtime(boolean realtime) {
		this.realtime = realtime;
	}
	@Override
	public void onInit() {
		FrameLayout combinedLayout = (FrameLayout) getRootView().findViewById(R.id.combined_chart);
		chart = new KLineCombinedChart(getContext(), klineType, realtime);
		combinedLayout.addView(chart.getRootView());
		chart.setupChart();
	}

	@Override
	public List<ListItem> getTasks() {
		return new ArrayList<ListItem>();
	}

	public void setKLineListener(KLineContainer.OnChartUpdateListener listener) {
	}

	@Override
	public void onDataReady(int taskId) {
		
	}

	@Override
	public void runTask(int taskId) {
		
	}

	public interface KLineUpdateListener {
		void onUpdate();
	}

}
