/*
 * Embeds a MinutesLineChart into the vol frame of the vol_bar layout. For every chart type except
 * PERIOD_FIVE_DAYS, it also lays a blinking ImageView over circle_container. That marker tracks
 * the point the chart renderer reports through its DrawCircleLast callback. For each reported
 * point, the listener either moves the marker there through top-left margins or removes it once
 * the index is the market's final point. setStockCode must run before drawing, because isLastPoint
 * looks up stock data by chartType plus stockCode.
 */
package com.jalrevo.moerfinance.chart.stockline.view.minutes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.api.alarm.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a minute-line chart and, unless chartType is PERIOD_FIVE_DAYS, a blinking marker that
 * follows the chart's latest drawn point.
 */
public class MinutesVolBarView extends BaseViewGroup{
	
	/**
	 * Holds the marker view; it stays null for five-day charts, which is why clearPointView checks
	 * it.
	 */
	private FrameLayout circleContainer;
	
	private MinutesLineChart chart;
	
	private ImageView pointView;
	
	/**
	 * A single params object that is mutated on every draw callback and reapplied to pointView.
	 */
	private FrameLayout.LayoutParams pointParams;
	
	private AlphaAnimation blinkAnimation;
	
	private boolean isPortrait = true;
	
	/**
	 * Used both to configure the chart and as the prefix of the stock data key in isLastPoint.
	 */
	private int chartType;
	private String stockCode;
	
	
	
	public MinutesVolBarView(Context context, int chartType, boolean isPortrait) {
		super(context);
		this.pointParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.chartType = chartType;
		this.isPortrait = isPortrait;
	}
	
	private boolean showCurrentPoint = true;
	
	/**
	 * Pixels subtracted from both coordinates of the reported point when placing the marker; it is
	 * set in onInit and is zero until then.
	 */
	private int pointOffset;

	// 按市场类型判断下标是否为分时线的最后一个点
	private boolean isLastPoint(int index){
		// Looks the stock up by chartType concatenated with stockCode, so setStockCode must be
		// called before the chart draws; a missing stock throws here.
		int kType = StockDataManager.getInstance().getMinuteData(chartType+stockCode).getStockType();
		// Each stock type has its own final index; for example, type 2 matches only index 331, and
		// any type other than 1, 2 or 3 falls back to 240, like type 1.
		if(1 == kType){
			return 240 == index;
		}else if(2 == kType){
			return 331 == index;
		}else if(3 == kType){
			return 389 == index;
		}
		return 240 == index;
	}

	private LineChartRenderer.DrawCircleLast drawCircleListener = new LineChartRenderer.DrawCircleLast() {

		@Override
		public void onDrawLastCircle(Canvas canvas, float cX, float cY, float startAngle, Paint bitmapPaint, int index) {
			if(showCurrentPoint){
				if(!isLastPoint(index)){
					// Example: cX 100.6 and cY 50.2 in portrait (offset 8) cast to 100 and 50,
					// giving a left margin of 92 and a top margin of 42.
					pointParams.setMargins((int)cX - pointOffset, (int)cY - pointOffset, 0, 0);
					// pointView is null on five-day charts, so nothing is placed there.
					if(pointView != null){
						pointView.setLayoutParams(pointParams);
						circleContainer.setVisibility(View.VISIBLE);
					}
				}
			}
			// Runs even when showCurrentPoint is false; reaching the final index detaches the
			// marker from its container, and only onInit ever adds it.
			if(isLastPoint(index)){
				clearPointView();
			}
		
		}
		
	};
	
	/**
	 * Builds a fresh one-second pulse from 0.1 to full opacity that reverses forever; cancel
	 * followed by start restarts it from the beginning. It needs pointView, so it applies only
	 * after onInit on non-five-day charts.
	 */
	public void startBlink(){
		blinkAnimation = new AlphaAnimation(0.1f, 1.0f);
		blinkAnimation.setDuration(1000);
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		blinkAnimation.setRepeatMode(Animation.REVERSE);
		pointView.clearAnimation();
		pointView.setAnimation(blinkAnimation);
		blinkAnimation.cancel();
		blinkAnimation.start();
	}

	public void resumeBlink(){
		// blinkAnimation is null until startBlink has run.
		blinkAnimation.start();
	}

	/**
	 * Cancels the blink and detaches the marker; either field may be null on five-day charts.
	 */
	public void clearPointView(){
		if(blinkAnimation != null){
			blinkAnimation.cancel();
		}
		if(circleContainer != null){
			circleContainer.removeAllViews();
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.vol_bar;
	}

	@Override
	public void onInit() {
		FrameLayout volumeLayout = (FrameLayout)getRootView().findViewById(R.id.vol);
		// The chart exists only from here on, so getLineChart returns null and refreshChart cannot
		// work before onInit.
		chart = new MinutesLineChart(getContext(), chartType, isPortrait);
		volumeLayout.addView(chart.getRootView());
		chart.configureChart();
		// Chart types other than PERIOD_FIVE_DAYS get the blinking current-point marker; the
		// container starts hidden until the first draw callback.
		if(ChartUtils.PERIOD_FIVE_DAYS != chartType){
			pointView = new ImageView(getContext());
			pointView.setImageResource(R.drawable.current_point);
			pointView.setLayoutParams(pointParams);
			circleContainer = (FrameLayout)getRootView().findViewById(R.id.circle_container);
			circleContainer.addView(pointView);
			circleContainer.setVisibility(View.GONE);
			((LineChartRenderer)chart.getRenderer()).setDrawCircleLast(drawCircleListener);
			// Offset differs by orientation; portrait uses 8, landscape 10.
			pointOffset = isPortrait ? 8 : 10;
			startBlink();
		}
	}

	@Override
	public List<ListItem> getTasks() {
		// Declares no tasks, which leaves runTask and onDataReady with nothing to handle.
		return new ArrayList<ListItem>();
	}

	@Override
	public void onDataReady(int taskId) {

	}

	@Override
	public void runTask(int taskId) {

	}

	/**
	 * Returns the minute line chart; callers use it to feed data.
	 */
	public MinutesLineChart getLineChart() {
		return chart;
	}


	public void refreshChart(){
		chart.invalidate();
	}

	/**
	 * Gates only moving the marker; removal at the final index happens regardless.
	 */
	public void setShowCurrentPoint(boolean showCurrentPoint) {
		this.showCurrentPoint = showCurrentPoint;
	}

	@Override
	public void onHostPause() {
		super.onHostPause();
	}

	@Override
	public void onHostResume() {
		super.onHostResume();
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
}
