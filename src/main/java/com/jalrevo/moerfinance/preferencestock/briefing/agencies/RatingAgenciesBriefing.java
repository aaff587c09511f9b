/*
 * Shows a stock's rating-agency summary: a bar chart of rating counts and up to three detail rows,
 * with a placeholder while data is loading or missing. onInit must run first, because it builds
 * the title bar, the chart and the placeholder that every later step writes to. getTasks hands out
 * one request task, and runTask answers its id by fetching data. The callback parses the reply
 * into ratingData and calls refreshViews, which swaps the placeholder for the chart and rows. Once
 * ratingData is set, runTask stops requesting.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.agencies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.i.dimen.RatingAgenciesData;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingContentView;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票 > 股系 > 状况 > 机构评级  上下文
 */
public class RatingAgenciesBriefing extends BriefingContentView {

	private static final String tag = "BriefingRatingAgencies";

	private BriefingTitleView titleBar;
	/** 图表 */
	private RatingAgenciesBarChart barChart;

	/** 数据 */
	private RatingAgenciesData ratingData;
	/** 内容布局 */
	private LinearLayout contentLayout;
	/** 图表容器 */
	private FrameLayout chartContainer;
	/** 空数据显示布局 */
	private View emptyView;
	/** 提示数据 */
	private TextView emptyText;

	/** 最多显示的行数 */
	private static final int maxRows = 3;

	public RatingAgenciesBriefing(Context context) {
		super(context);
	}

	@Override
	public void onInit() {
		initTitleBar();
		initChart();
	}

	// 初始化标题栏
	private void initTitleBar() {
		// Because of this guard, a repeat call does nothing once the title bar exists.
		if (titleBar == null) {
			titleBar = new BriefingTitleView(getContext());

			titleBar.setRootView(getRootView().findViewById(R.id.title_area));
			titleBar.setClickListener(getClickListener());
			titleBar.onAttach();
			titleBar.setHeader(getContext().getString(com.jalrevo.pay.R.string.briefing_info_title_rating_agencies), false);
		}
	}

	// 初始化图表
	private void initChart(){
		// chartContainer switches between the placeholder and the bar chart, and contentLayout
		// holds the detail rows.
		chartContainer = (FrameLayout) getRootView().findViewById(R.id.bar_chart);
		contentLayout = (LinearLayout) getRootView().findViewById(com.jalrevo.lib.R.id.content);

		barChart = new RatingAgenciesBarChart(getContext());
		// The chart is configured before any data arrives, so setData can rely on its left axis.
		barChart.configureChart();

		initEmptyView();
	}

	// 初始化空数据显示视图
	private void initEmptyView() {
		// Inflated without a parent so that refreshViews can detach it from chartContainer and add
		// it back.
		emptyView = LayoutInflater.from(getContext()).inflate(R.layout.briefing_data_empty, null);

		emptyText = (TextView) emptyView.findViewById(R.id.empty);
		chartContainer.addView(emptyView);
	}

	@Override
	public List<ListItem> getTasks() {
		List<ListItem> items = new ArrayList<ListItem>();
		// The same request id is checked in runTask; the two numbers must stay equal.
		items.add(new RequestTask(268501017, 0));
		return items;
	}

	@Override
	public void runTask(int taskId) {
		if(taskId == 268501017) {
			// The request is sent only while no data has arrived, so later runs of the task do not
			// fetch again.
			if(ratingData == null) {

				// The placeholder shows the loading text until a callback replaces it.
				emptyText.setText(getContext().getString(com.jalrevo.pay.R.string.briefing_loading_data));
				PreferenceStockManager.getInstance().requestRatingAgencies(getStockCode(), new HttpCallback() {
					@Override
					public <T> void onSuccess(HttpResponse<T> response) {
						Logger.debug(tag, "onSuccess:" + response.result.toString());
						try {
							// A parse error goes to the catch below, which shows the empty
							// message. ratingData stays null there, so a later run of the task
							// requests again.
							ratingData = PreferenceStockManager.getInstance().parseRatingAgencies(response.result.toString());
							refreshViews();
						} catch (MoerException e) {
							ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
							emptyText.setText(com.jalrevo.lib.R.string.data_empty);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Logger.exception(tag, "onFailure:" + s, e);
						// ratingData stays null, so the next run of the task tries again.
						emptyText.setText(com.jalrevo.lib.R.string.data_empty);
					}
				});
			}
		}

	}

	public void refreshViews() {
		// Both containers are emptied first because barChart or emptyView is added back below, and
		// Android refuses to add a view that still has a parent.
		chartContainer.removeAllViews();
		contentLayout.removeAllViews();
		if (ratingData != null) {
			updateBarChart();

			addRows();
		} else {
			chartContainer.addView(emptyView);
			emptyText.setText(com.jalrevo.lib.R.string.data_empty);
		}
	}

	// 更新图表视图
	private void updateBarChart(){
		barChart.setData(ratingData.getRatingCounts());
		// The two-second grow-in animation replays on every refresh.
		barChart.animateY(2000);
		chartContainer.addView(barChart);
	}

	private void addRows() {
		// Caps the row count at maxRows: five details give 3, and two details give 2.
		int size = ratingData.getRatingDetails().size() >= maxRows ? maxRows : ratingData.getRatingDetails().size();
		for (int i=0; i<size; i++) {
			// Each detail is a comma-separated string. Only strings that split into exactly three
			// parts become rows, so "a,b,c" shows while "a,b" is skipped but still uses up one of
			// the slots.
			String[] fields = ratingData.getRatingDetails().get(i).split(",");
			if (fields.length == 3) {
				// Even detail indices (0, 2) get the shaded background. The index counts details,
				// not the rows actually added.
				contentLayout.addView(createRow(fields[0], fields[1], fields[2], (i%2 == 0)));
			}
		}
	}

	private LinearLayout createRow(String left, String center, String right, boolean bg) {
		LinearLayout row = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.stock_detail_tab_briefing_agencies_item, null);
		TextView leftText = (TextView) row.findViewById(com.jalrevo.pay.R.id.left);
		TextView middleText = (TextView) row.findViewById(com.jalrevo.search.R.id.center);
		TextView rightText = (TextView) row.findViewById(com.jalrevo.pay.R.id.right);

		leftText.setText(left);
		middleText.setText(center);
		rightText.setText(right);

		if (bg) {
			int color = getContext().getResources().getColor(com.jalrevo.lib.R.color.color14);
			row.setBackgroundColor(color);
		}

		return row;
	}

	@Override
	public int getLayoutId() {
		return R.layout.stock_detail_tab_briefing_rating_agencies;
	}

}
