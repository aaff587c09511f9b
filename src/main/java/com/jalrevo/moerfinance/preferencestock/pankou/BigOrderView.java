/*
 * Fetches a summary for one stock code and draws it as four bars: large sell, large buy, small
 * sell and small buy, with sell values negated so they fall below the axis. The framework takes
 * one RequestTask from getTasks, and runTask acts only on that same message id by calling
 * loadBigOrderData. A successful parse replaces bigOrderData and redraws the chart. A failure
 * redraws the chart from whatever bigOrderData already holds. onInit must run before any load,
 * because it creates the chart and finds rootContainer, both of which updateChart uses.
 */
package com.jalrevo.moerfinance.preferencestock.pankou;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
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
import com.jalrevo.moerfinance.core.preferencestock.model.StockSummary;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.MainMonitorSecondActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 大单视图
 */
public class BigOrderView extends BaseViewGroup{

    /**
     * Created in onInit, so it is null until then; updateChart dereferences it directly.
     */
    private BarChartView chart;
    /**
     * Starts as an empty summary, so a failure before any success still gives updateChart a
     * non-null object. It is replaced only by a non-null parse result.
     */
    private StockSummary bigOrderData = new StockSummary();
    /**
     * The layout's root view, hidden by updateChart whenever the summary reports itself empty.
     */
    private View rootContainer;
    private String stockCode;

    /**
     * stockCode is the only request parameter, passed to requestPlateQuote on every load.
     */
    public BigOrderView(Context context, String stockCode) {
        super(context);
        this.stockCode = stockCode;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The container comes from the layout returned by getLayoutId, which must provide
        // big_order_chart_container.
        FrameLayout chartContainer = (FrameLayout) getRootView().findViewById(R.id.big_order_chart_container);
        chart = new BarChartView(getContext());
        // The chart is inflated and attached before its root view is added to the container;
        // getRootView is used only after inflateRootView.
        chart.inflateRootView(null);
        chart.onAttach();
        chartContainer.addView(chart.getRootView());
        rootContainer = getRootView().findViewById(R.id.root);
        // The "more" link opens MainMonitorSecondActivity with no extras, whatever stock is shown.
        getRootView().findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), MainMonitorSecondActivity.class));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_detail_tab_pankou_big_order;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> requestTasks = new ArrayList<>();
        // This message id must match the one checked in runTask, or no load is ever triggered.
        RequestTask requestTask = new RequestTask(268501030, 0);
        requestTasks.add(requestTask);
        return requestTasks;
    }

    @Override
    public void runTask(int msgId) {
        // Any other message id is ignored, so this view loads only for its own task.
        if (msgId == 268501030) {
            loadBigOrderData();
        }
    }

    /**
     * Builds four RankItems in a fixed order; sells are negated and buys kept as they are. For
     * example, sellLarge 1200 and buyLarge 800 become bars of -1200 and 800.
     */
    private void updateChart() {
        // The chart is still rebuilt when the panel is hidden, so it is current if the panel is
        // shown again.
        rootContainer.setVisibility(bigOrderData.isEmpty() ? View.GONE : View.VISIBLE);
        List<RankItem> data = new ArrayList<>();
        // 大单
        data.add(new RankItem(-bigOrderData.getSellLarge(), "卖出"));
        data.add(new RankItem(bigOrderData.getBuyLarge(), "买入"));
        // 小单
        data.add(new RankItem(-bigOrderData.getSellSmall(), "卖出"));
        data.add(new RankItem(bigOrderData.getBuySmall(), "买入"));

        // The formatter drops the sign and all decimals before filling the times string. For
        // example, -1234.6 becomes abs 1234.6, which "#0" rounds to "1235".
        chart.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // 和谐数字的正负符号
                return String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.times), new DecimalFormat("#0").format(Math.abs(value)));
            }
        });
        chart.setBarData(data);
    }

    private void loadBigOrderData() {
        // The callback reads bigOrderData and the chart through the enclosing view, so the view
        // must already be initialised when a response arrives.
        PreferenceStockManager.getInstance().requestPlateQuote(stockCode, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    StockSummary summary = PreferenceStockManager.getInstance().parseStockSummary(response.data.toString());
                    // A null parse result leaves the previous data and chart untouched; no redraw
                    // happens.
                    if (summary != null) {
                        bigOrderData = summary;
                        updateChart();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                // The error is only logged; the redraw below reuses the last successful summary,
                // or the empty initial one.
                Logger.exception("BigOrderView", "onFailure: " + errorMessage, e);
                // 网络不佳时，显示图表
                updateChart();
            }
        });
    }
}
