/*
 * Shows today's capital flow for one stock: inflow, outflow and net inflow figures, plus four bars
 * of net flow by order size. runTask fetches a quote at most once every tenth call and stores the
 * prices in PreferenceStockManager through updateTimeSharing. onDataReady later reads them with
 * getPrices. Exactly eight prices are required. Values 0 and 1 add up to the inflow, values 6 and
 * 7 add up to the outflow, and each bar pairs index i with 7 minus i. Any other count draws the
 * zero placeholder bars.
 */
package com.jalrevo.moerfinance.preferencestock.pankou;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 资金流向
 */
public class CapitalFlowTodayView extends BaseViewGroup {
    private static final String TAG = "CapitalFlowTodayView";
    private BarChartView chart;
    private List<RankItem> values;
    private TextView inflowView;
    private TextView outflowView;
    private TextView netInflowView;

    /**
     * Shared by getTasks, onDataReady and runTask; other ids are ignored.
     */
    private int msgId = 268501008;
    /** 资金数据项个数 */
    private int dayCount = 8;
    /** 更新DAY图表间隔 */
    private int tickCount = -1;
    /**
     * The only parameter of the quote request.
     */
    private String stockCode;

    public CapitalFlowTodayView(Context context, String stockCode) {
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

    /** 净流入，单位万 */
    private float netDiff(ArrayList<Float> prices, int index) {
        // Pairs index i with dayCount minus i minus 1 and scales by 10000. With eight prices, i
        // from 0 to 3 pairs 0 with 7, 1 with 6, 2 with 5 and 3 with 4. For example, p0 50000 and
        // p7 40000 give 1.0.
        return (prices.get(index) - prices.get(dayCount - (index + 1))) / 10000F;
    }

    @Override
    public void onDataReady(int msgId) {
        if (msgId != this.msgId) {
            return;
        }
        ArrayList<Float> prices = PreferenceStockManager.getInstance().getPrices();
        // With a null list or a size other than eight, only the chart is reset; the three text
        // views keep their previous values.
        if (prices == null || prices.size() != dayCount) {
            showPlaceholder();
            return;
        }

        // One decimal place; for example, 8.04 shows as "8.0".
        DecimalFormat decimalPlaceFormat = new DecimalFormat("#0.0");
        // 流入，单位万
        float inflow = (prices.get(0) + prices.get(1)) / 10000F;
        // 流出，单位万
        float outflow = (prices.get(6) + prices.get(7)) / 10000F;
        // 净流入
        float netInflow = inflow - outflow;

        // 数据
        List<RankItem> rankList = new ArrayList<>();
        // The bar labels and their order match the placeholder bars built in onInit.
        rankList.add(new RankItem(netDiff(prices, 0), "净超大"));
        rankList.add(new RankItem(netDiff(prices, 1), "净大单"));
        rankList.add(new RankItem(netDiff(prices, 2), "净中单"));
        rankList.add(new RankItem(netDiff(prices, 3), "净小单"));
        inflowView.setText(decimalPlaceFormat.format(inflow));
        outflowView.setText(decimalPlaceFormat.format(outflow));
        netInflowView.setText(decimalPlaceFormat.format(netInflow));
        // A positive net inflow uses color2, and zero or negative uses color4. For example, prices
        // 50000, 30000, 20000 and 40000 at indices 0, 1, 6 and 7 give an inflow of 8.0, an outflow
        // of 6.0 and a net of 2.0, shown in color2.
        if (netInflow > 0) {
            netInflowView.setTextColor(getContext().getResources().getColor(R.color.color2));
        } else {
            netInflowView.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color4));
        }

        // 柱状
        chart.setBarData(rankList);
    }

    /**
     * 展示默认
     */
    private void showPlaceholder() {
        // values is null before onInit, so this must run only after it.
        chart.setBarData(values);
    }

    @Override
    public void runTask(int msgId) {
        if (msgId != this.msgId) {
            return;
        }
        // 每10次触发请求一次
        tickCount++;
        // Starting from -1, calls 1, 11, 21 and so on fetch, and every other call returns here.
        if (tickCount % 10 != 0) {
            return;
        }
        tickCount = 0;
        // The response is not drawn here; the stored prices appear on a later matching
        // onDataReady.
        PreferenceStockManager.getInstance().requestStockQuote(stockCode, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.data.toString());
                try {
                    // The prices are only stored here and are drawn on a later onDataReady.
                    PreferenceStockManager.getInstance().updateTimeSharing(response.data.toString());
                } catch (MoerException e) {
                    // A parse error is handed to ExceptionHandler, and the stored prices stay as
                    // they were.
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                // Failure is only logged; the display keeps its last values.
                Logger.exception(TAG, "onFailure: " + errorMessage, e);
            }
        });
    }

    @Override
    public void onInit() {
        inflowView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.main_inflow);
        outflowView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.main_outflow);
        netInflowView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.main_net_inflow);

        TextView updateTimeView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.capital_flow_update_time);
        // The update-time label in the shared layout is always hidden by this view.
        updateTimeView.setVisibility(View.GONE);

        FrameLayout chartContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.bar_chart_container);
        chart = new BarChartView(getContext());
        chart.inflateRootView(null);
        chart.onAttach();
        chartContainer.addView(chart.getRootView());

        // Four zero bars with the same labels as the real data, so the chart keeps its shape
        // before the first load.
        values = new ArrayList<>();
        values.add(new RankItem(0, "净超大"));
        values.add(new RankItem(0, "净大单"));
        values.add(new RankItem(0, "净中单"));
        values.add(new RankItem(0, "净小单"));

        showPlaceholder();
    }

    public void resetCounter() {
        // -1 makes the next runTask call fetch at once.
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
        return com.caibuluo.app.R.layout.stock_detail_tab_pankou_capital_flow;
    }


}
