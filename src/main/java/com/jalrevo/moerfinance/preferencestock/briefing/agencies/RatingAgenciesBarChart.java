/*
 * Draws a bar chart of five rating counts with touch, legend, description, right axis and
 * left-axis labels turned off. configureChart must run before setData, because setData writes the
 * left-axis maximum through leftAxis, which only configureChart assigns. setData lifts each count
 * by a small width so that a zero count still shows a bar, and the value printed above each bar
 * rounds back to the whole count.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.agencies;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class RatingAgenciesBarChart extends BarChart {

	/**
	 * Lift added to every bar value. setData lowers it to max/20 for small counts and stores the
	 * result here, so a later call can keep or lower it but never raise it.
	 */
	private float barWidth = 0.4f;
	/**
	 * Names for x indices 0 to 4, in this order; setData pairs the i-th count with the i-th label.
	 */
	private String[] labels = {"卖出", "减持", "中性", "增持", "买入"};
	/** 颜色 */
	private int[] barColors = {
			resolveColor(R.color.bar_chart_one),
			resolveColor(R.color.bar_chart_two),
			resolveColor(R.color.bar_chart_three),
			resolveColor(R.color.bar_chart_four),
			resolveColor(R.color.bar_chart_five)
	};

	/**
	 * Stays null until configureChart runs.
	 */
	private YAxis leftAxis;

	public RatingAgenciesBarChart(Context context) {
		super(context);
	}

	public RatingAgenciesBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatingAgenciesBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void configureChart(){
		// 是否显示背景的阴影
		setDrawBarShadow(false);
		// 是否在所有条的上边画值
		setDrawValueAboveBar(true);

		// 是否显示边框
		setDrawBorders(false);

		// 是否对绘制背景
		setDrawGridBackground(false);

		// 是否允许滑动，缩放
		setTouchEnabled(false);

		// 是否显示描述
		setDescription("");

		//  图例说明
		Legend mLegend = getLegend();
		// 不显示图例
		mLegend.setEnabled(false);

		// x axis
		XAxis xAxis = getXAxis();
		// 是否在x轴上显示标志
		xAxis.setDrawLabels(true);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setAxisLineWidth(1);
		// 标志的位置
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		xAxis.setAxisLineColor(getResources().getColor(R.color.color13));
		xAxis.setTextColor(resolveColor(R.color.color9));
		xAxis.setTextSize(13);

		//  纵轴 （左）
		leftAxis = getAxisLeft();
		leftAxis.setAxisMinValue(0f);
		// 纵向网格线
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawLabels(false);
		leftAxis.setShowOnlyMinMax(true);

		leftAxis.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float v, YAxis yAxis) {
				return new DecimalFormat("#0").format(v);
			}
		});
		// 纵轴 （右）
		YAxis rightAxis = getAxisRight();
		rightAxis.setEnabled(false);
	}

	public void setData(ArrayList<Integer> agenciesData){
		// Null or empty input leaves the chart as it was. Collections.max below would throw on an
		// empty list.
		if (agenciesData == null || agenciesData.isEmpty()) {
			return;
		}

		// Example: counts [1, 4, 2, 0, 3] have a max of 4, so tempNum is 0.2 and barWidth drops
		// from 0.4 to 0.2. Counts peaking at 10 give 0.5, so 0.4 stays.
		float maxNum = Collections.max(agenciesData);
		float tempNum = maxNum / 20;
		barWidth = (tempNum >= barWidth) ? barWidth : tempNum;

		// Adds one unit of headroom, so a max of 4 gives an axis top of 5 and the lifted 4.2 bar
		// fits.
		leftAxis.setAxisMaxValue(maxNum + 1);

		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		for(int i=0; i<agenciesData.size(); i++){
			// The x index is the list position. With barWidth 0.2, a count of 0 is drawn 0.2 high.
			BarEntry entry = new BarEntry(agenciesData.get(i) + barWidth, i);
			entries.add(entry);
		}

		BarData data = new BarData(labels, createDataSet(entries));
		setData(data);
		// Fixed offsets (none at the sides, 20dp at the top, 38dp at the bottom) replace the
		// chart's automatic offset calculation.
		setViewPortOffsets(0, DimenUtils.dpToPx(20f), 0, DimenUtils.dpToPx(38f));
	}


	private BarDataSet createDataSet(ArrayList<BarEntry> entries){
		BarDataSet dataSet = new BarDataSet(entries, "");
		// 设置显示的大小
		dataSet.setBarSpacePercent(40f);
		dataSet.setDrawValues(true);
		dataSet.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
				// Because barWidth never exceeds 0.4, rounding gives back the original count, e.g.
				// 3.2 prints as 3.
				return new DecimalFormat("#0").format(v);
			}
		});
		dataSet.setColors(barColors);
		dataSet.setValueTextColor(resolveColor(R.color.color7));
		dataSet.setValueTextSize(15);

		return dataSet;
	}


	/**
	 * The barColors field initializer also calls this. Java runs that initializer after the View
	 * superclass constructor returns, so getContext() is already set.
	 */
	private int resolveColor(int colorId) {
		return getContext().getResources().getColor(colorId);
	}
}
