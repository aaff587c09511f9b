/*
 * Capital-flow panel for the current stock: a pie chart of eight price values in eight colours,
 * plus four text views each showing the difference between a mirrored pair of those values.
 * Loading goes through the task hooks: runTask starts requestData, which stores the response in
 * PreferenceStockManager via updateTimeSharing, and onDataReady reads getPrices() back from the
 * manager to draw. The numbers therefore live in the shared manager, not in this view.
 */
package com.jalrevo.moerfinance.preferencestock.header.detail;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.chart.piechart.view.PieChart;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 资金流向view
 */
public class CapitalFlowView extends BaseViewGroup {
    private final String TAG = this.getClass().getSimpleName();

    private PieChart pieChart;
    private TextView xLargeView;
    private TextView largeView;
    private TextView middleView;
    private TextView smallView;
    /**
     * The price list must hold exactly this many values; it also matches the eight colours built
     * in getPieColors.
     */
    private int itemCount = 8;

    public CapitalFlowView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        FrameLayout frameLayout = (FrameLayout) getContentView().findViewById(R.id.pie_chart_container);
        pieChart = new PieChart(getContext());
        pieChart.initChart();
        pieChart.setCenterText(getContext().getResources().getString(com.jalrevo.pay.R.string.treasury_today));
        // The chart builds its own view, and its root is hosted inside the layout's container.
        frameLayout.addView(pieChart.getRootView());

        xLargeView = (TextView) getContentView().findViewById(R.id.x_large);
        largeView = (TextView) getContentView().findViewById(R.id.large);
        middleView = (TextView) getContentView().findViewById(com.jalrevo.pay.R.id.middle);
        smallView = (TextView) getContentView().findViewById(R.id.small);

    }

    @Override
    public int getLayoutId() {
        return R.layout.zi_jin;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> tasks = new ArrayList<>();
        // Task 268501012 drives both steps: runTask fetches the data and onDataReady draws it.
        tasks.add(new RequestTask(268501012, 0));
        return tasks;
    }

    @Override
    public void runTask(int task) {
        if (task == 268501012) {
            requestData();
        }
    }

    @Override
    public void onDataReady(int task) {
        if (task == 268501012) {
            // The chart receives the price list even when updateCharts then rejects it for its
            // size.
            pieChart.setData(PreferenceStockManager.getInstance().getPrices(), getPieColors(), getContext().getResources().getString(com.jalrevo.pay.R.string.treasury_today));
            updateCharts();
        }
    }

    private void updateCharts() {
        ArrayList<Float> prices = PreferenceStockManager.getInstance().getPrices();
        // A null list or one not of length 8 leaves the four text views untouched.
        if (prices == null || prices.size() != itemCount) {
            return;
        }
        setChangeView(xLargeView, prices, 0);
        setChangeView(largeView, prices, 1);
        setChangeView(middleView, prices, 2);
        setChangeView(smallView, prices, 3);
    }

    private void setChangeView(TextView view, ArrayList<Float> prices, int index) {
        // Index k is paired with its mirror 7 - k (0 with 7, 1 with 6, 2 with 5, 3 with 4) and the
        // difference is divided by 10000, so values 150000 and 50000 give 10.00. Positive results
        // use color2, zero or negative ones color4.
        float change = (prices.get(index) - prices.get(itemCount - (index + 1))) / 10000f;
        if (change > 0) {
            view.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color2));
        } else {
            view.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color4));
        }
        // "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 shows "0.50".
        view.setText(new DecimalFormat("#0.00").format(change));
    }

    private ArrayList<Integer> getPieColors() {
        // The eight entries are added in a fixed order, one per price index up to itemCount.
        ArrayList<Integer> mOriginColorList = new ArrayList<>();
        mOriginColorList.add(resolveColor(com.jalrevo.lib.R.color.super_in));
        mOriginColorList.add(resolveColor(com.jalrevo.lib.R.color.lager_in));
        mOriginColorList.add(resolveColor(com.jalrevo.lib.R.color.medium_in));
        mOriginColorList.add(resolveColor(com.jalrevo.lib.R.color.little_in));
        mOriginColorList.add(resolveColor(com.jalrevo.lib.R.color.little_out));
        mOriginColorList.add(resolveColor(com.jalrevo.lib.R.color.medium_out));
        mOriginColorList.add(resolveColor(com.jalrevo.lib.R.color.lager_out));
        mOriginColorList.add(resolveColor(com.jalrevo.lib.R.color.super_out));
        return mOriginColorList;
    }

    private Integer resolveColor(int color) {
        return getContentView().getResources().getColor(color);
    }

    /**
     * Requests the quote for StockDataManager's code; onSuccess logs the body and hands its string
     * form to updateTimeSharing, sending any MoerException to ExceptionHandler, while onFailure
     * only logs. Neither path touches the views.
     */
    private void requestData() {
        PreferenceStockManager.getInstance().requestStockQuote(StockDataManager.getInstance().getStockCode(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> result) {
                Logger.debug(TAG, result.body.toString());
                try {
                    PreferenceStockManager.getInstance().updateTimeSharing(result.body.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }
}
