/*
 * Draws a bar chart from the rank list kept in PreferenceStockManager, and refreshes that list
 * from the network at most once every tenth runTask call. runTask stores the fetched result in the
 * manager through updateRankList, and onDataReady later reads getRankList and draws it. When that
 * list is null or empty, five zero placeholder bars are drawn instead. tickCount is shared between
 * runTask and resetCounter, and detaching resets it so the next runTask fetches at once.
 */
package com.jalrevo.moerfinance.preferencestock.pankou;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.chart.barchart.view.BarChartView;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.RankItem;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流向
 */
public class CapitalFlowFiveDayView extends BaseViewGroup {

    private static final String TAG = "CapitalFlowFiveDayView";

	private BarChartView chart;
	/**
	 * Five zero-valued, unlabelled bars built in onInit and drawn whenever there is no real data.
	 */
	private List<RankItem> values;

	/**
	 * This id is shared by getTasks, onDataReady and runTask.
	 */
	private int msgId = 268501009;
	/** 更新DAY图表间隔 */
	private int tickCount = -1;
	/**
	 * The only parameter of the chart request.
	 */
	private String stockCode;

    public CapitalFlowFiveDayView(Context context, String stockCode) {
        super(context);
        this.stockCode = stockCode;
    }

    @Override
	public List<ListItem> getTasks() {
		List<ListItem> requestTasks = new ArrayList<>();
		RequestTask requestTask = new RequestTask(msgId, 0);
		requestTasks.add(requestTask);
		return requestTasks;
	}

	@Override
	public void onDataReady(int msgId) {
		if (msgId != this.msgId) {
			return;
		}
		// Draws whatever rank list the manager currently holds for its own message id.
		showData(PreferenceStockManager.getInstance().getRankList());
	}

	private void showData(List<RankItem> dataList) {
		if (dataList != null && dataList.size() > 0) {
			// 柱状
			chart.setBarData(dataList);
		} else {
			showPlaceholder();
		}
	}

	/**
	 * 展示默认
	 */
	private void showPlaceholder() {
		// values is null before onInit, so this must not run earlier.
		chart.setBarData(values);
	}

	@Override
	public void runTask(int msgId) {
		if (msgId != this.msgId) {
			return;
		}
		// 每10次触发请求一次
		tickCount++;
		// Starting from -1, the first call gives 0 and fetches, calls 2 to 10 give 1 to 9 and
		// return, and the 11th call gives 10 and fetches.
		if (tickCount % 10 != 0) {
			return;
		}
		// Resetting to 0 after a fetch keeps the counter in the range 0 to 9.
		tickCount = 0;
		PreferenceStockManager.getInstance().requestStockChart(stockCode, new HttpCallback() {
			@Override
			public <T> void onSuccess(HttpResponse<T> response) {
				Logger.debug(TAG, response.data.toString());
				try {
					// The parsed result is only stored here; it is drawn on a later onDataReady.
					PreferenceStockManager.getInstance().updateRankList(response.data.toString());
				} catch (MoerException e) {
					// A parse error is passed to ExceptionHandler, and the manager's list is not
					// updated here.
					ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
				}
			}

			@Override
			public void onFailure(HttpException e, String errorMessage) {
				// Failure is only logged; the chart keeps its last bars until the next tenth call.
				Logger.exception(TAG, "onFailure: " + errorMessage, e);
			}
		});
	}

	@Override
	public void onInit() {
		FrameLayout chartContainer = (FrameLayout) getRootView().findViewById(R.id.bar_chart_container);
		chart = new BarChartView(getContext());
		chart.inflateRootView(null);
		chart.onAttach();
		chartContainer.addView(chart.getRootView());

		values = new ArrayList<>();
		values.add(new RankItem(0, ""));
		values.add(new RankItem(0, ""));
		values.add(new RankItem(0, ""));
		values.add(new RankItem(0, ""));
		values.add(new RankItem(0, ""));

		// The placeholder is shown immediately, so the chart is never blank before data arrives.
		showPlaceholder();
	}

	public void resetCounter() {
		// -1 makes the next runTask call increment to 0 and fetch straight away.
		tickCount = -1;
	}

	@Override
	public void onViewDetached(View rootView) {
		// The counter is reset before the superclass handles the detach.
		resetCounter();
		super.onViewDetached(rootView);
	}

    @Override
    public int getLayoutId() {
        return R.layout.stock_detail_tab_pankou_capital_flow_five_day;
    }

}
