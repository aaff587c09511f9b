/*
 * Shows a commodity's daily K-line chart, copies prices from PointData onto matching K-line days
 * and shows percent changes for the visible range. The framework's task cycle drives loading:
 * getTasks declares one task, runTask requests data through the shared StockDataManager, and
 * onDataReady reads the parsed list stored under requestType. fillPricePoints then merges point
 * prices into that list, and refreshChart hands it to the chart and posts a message whose handler
 * redraws it. A spinner fills contentLayout until showChart swaps in the chart on success,
 * failure, detach or release.
 */
package com.jalrevo.moerfinance.research.monitoring.detail.holder;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.chart.KLineItem;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.ChrysanthemumLoadingView;
import com.jalrevo.moerfinance.research.chart.KLineCombinedChart;
import com.jalrevo.moerfinance.research.chart.KLineViewGroup;
import com.jalrevo.moerfinance.research.model.MonitorStockInfo;
import com.jalrevo.moerfinance.research.model.PointData;
import com.jalrevo.research.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CommodityKLineHolder extends BaseViewGroup {
    private static final int MSG_UPDATE_CHART = 3000;

    private ChrysanthemumLoadingView loadingView;
    private KLineViewGroup chartManager;
    private String productId;

    /**
     * Set through setPointData; it may arrive before or after the K-line list, so fillPricePoints
     * waits until both are non-null.
     */
    private PointData pointData;
    private ArrayList<KLineItem> klineData;

    /**
     * Indices into klineData of the first and last days matched by a point, written by
     * fillPricePoints; the range listener clamps to them.
     */
    private int startIndex;
    private int endIndex;


    private TextView productNameView;
    private TextView stockNameView;
    private TextView sameTrendView;
    private TextView sharePriceView;

    private static final String TAG = "SalesDepartmentDetail";
    /**
     * One key shared by the task id, the chart manager and StockDataManager's request, parse and
     * lookup calls; changing it in one place breaks the others.
     */
    private int requestType = 270008323;

    private String adjustFlag = "before";

    private FrameLayout contentLayout;

    /**
     * Scales a ratio to a percent with exactly two decimals and an optional integer part: 0.1234
     * gives "12.34" and 0.005 gives ".50".
     */
    private String formatPercent(float f) {
        return new DecimalFormat("#.00").format(f * 100.0f);
    }

    /**
     * vi and ve index klineData. The price label shows close at ve over close at vi minus one, so
     * closes of 10 and 11 give "10.00".
     */
    private KLineCombinedChart.OnRangeChangeListener rangeChangeListener = new KLineCombinedChart.OnRangeChangeListener() {
        @Override
        public void onRangeChanged(int vi, int ve) {
            if (klineData != null && klineData.size() >= ve) {
                TextColorUtil.setSignedPercentChange(sharePriceView, formatPercent(klineData.get(ve).getClose() / klineData.get(vi).getClose() - 1), false);
                // The trend label uses point prices over the matched span: vi is raised to
                // startIndex and ve lowered to endIndex, so a range 3..40 with a span 5..30
                // compares days 5 and 30. A zero endIndex or price shows a dash.
                if (endIndex > 0 && klineData.get(Math.min(ve, endIndex)).getPrice() > 0 && klineData.get(Math.max(vi, startIndex)).getPrice() > 0) {
                    TextColorUtil.setSignedPercentChange(sameTrendView, formatPercent(klineData.get(Math.min(ve, endIndex)).getPrice() / klineData.get(Math.max(vi, startIndex)).getPrice() - 1), false);
                } else {
                    sameTrendView.setText("——");
                    sameTrendView.setTextColor(Color.parseColor("#ff313e44"));
                }
            }
        }
    };

    public CommodityKLineHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.research_commodity_k_line;
    }

    @Override
    public void onInit() {
        super.onInit();

        // Built with the same requestType as the request and lookup, then inflated and attached
        // here; its root view joins contentLayout only in showChart.
        chartManager = new KLineViewGroup(getContext(), requestType, true);
        chartManager.setKLineListener(null);
        chartManager.inflateRootView(null);
        chartManager.onAttach();

        productNameView = (TextView) getRootView().findViewById(R.id.product_name);
        stockNameView = (TextView) getRootView().findViewById(R.id.stock_name);
        sameTrendView = (TextView) getRootView().findViewById(R.id.the_same_trend);
        sharePriceView = (TextView) getRootView().findViewById(R.id.share_price);

        final KLineCombinedChart chart = chartManager.getChart();

        chart.setScaleEnabled(false);
        chart.setShowLine(false);
        chart.setOnRangeChangeListener(rangeChangeListener);

        contentLayout = (FrameLayout) getRootView().findViewById(R.id.content);
        View progressView = LayoutInflater.from(getContext()).inflate(R.layout.chrysanthemum, null);
        loadingView = (ChrysanthemumLoadingView) progressView.findViewById(R.id.chrysanthemum_loading_view);
        contentLayout.addView(progressView);

        // Clearing the highlight on every selection keeps taps from leaving a marker on the chart.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                chart.highlightValue(null);
            }

            @Override
            public void onNothingSelected() {
                chart.highlightValue(null);
            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // A single task for requestType; runTask and onDataReady below respond only to that id.
        items.add(new RequestTask(requestType, 0));
        return items;
    }

    @Override
    public void runTask(int taskId) {
        if (taskId == requestType) {
            requestKLineData();
        }
    }

    @Override
    public void onDataReady(int taskId) {
        // klineData must be read before fillPricePoints, which returns early while it is null.
        if (taskId == requestType) {
            showChart();
            klineData = StockDataManager.getInstance().getKLineData(requestType);
            fillPricePoints();
        }
    }

    public void fillPricePoints() {
        if (pointData == null || klineData == null) {
            return;
        }
        List<PointData.PointDataBean> pointDatas = pointData.getPointData();

        // Clears the chart's entries before the list is handed over again in refreshChart.
        StockDataManager.getInstance().getChartData(requestType).setEntries(new ArrayList<Entry>());

        int size = klineData.size();
        int i = 0;
        // Both lists are ordered by date; walk them together and copy each point's price onto the matching K-line day.
        for (int n = 0; n < pointDatas.size(); n++) {
            PointData.PointDataBean tag = pointDatas.get(n);
            String time = tag.getTime();
            if (StringUtils.isEmpty(time)) {
                continue;
            }
            // i moves on while the point's day is on or after day i. A match copies the price and
            // breaks without moving i; the next, later point then steps past it. A point earlier
            // than day i, or past the end, gets no price.
            while (i < size && isOnOrAfter(time, klineData.get(i).getDate())) {
                if (time.equals(klineData.get(i).getDate())) {
                    klineData.get(i).setPrice(tag.getPrice());
                    // A match on the first point or the first K-line day becomes startIndex. Any
                    // later match becomes endIndex, so endIndex ends on the last match.
                    if (n != 0 && i != 0) {
                        if (n == pointDatas.size() - 1 || i == size - 1) {
                            endIndex = i;
                            break;
                        }
                        endIndex = i;
                        break;
                    } else {
                        startIndex = i;
                        break;
                    }
                }
                i++;
            }

        }
        refreshChart(0);
    }

    /**
     * Drops hyphens and compares the rest as numbers, so both strings must hold only digits and
     * hyphens (else NumberFormatException) with the same digit widths for the order to hold.
     */
    private boolean isOnOrAfter(String a, String b) {
        a = a.replaceAll("\\-", "");
        b = b.replaceAll("\\-", "");
        return Double.parseDouble(a) >= Double.parseDouble(b);

    }

    /**
     * Marks the data as loading and gives the chart the list; the posted message makes
     * handleMessage call redrawChart after delay milliseconds.
     */
    private void refreshChart(int delay) {
        StockDataManager.getInstance().getChartData(requestType).setLoading(true);
        chartManager.getChart().setStockKLineData(klineData);
        getHandler().sendEmptyMessageDelayed(MSG_UPDATE_CHART, delay);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_UPDATE_CHART: {
                redrawChart();
                break;
            }
        }
        return true;
    }

    public void redrawChart() {
        chartManager.refresh();
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    private void requestKLineData() {
        // Without a product id nothing is requested; the spinner is stopped so the view doesn't
        // stay loading.
        if (StringUtils.isEmpty(productId)) {
            showChart();
            return;
        }
        // Sets the product on the shared manager first, since the request call takes no product
        // argument here.
        StockDataManager.getInstance().setStockCode(productId);
        StockDataManager.getInstance().requestKLineData(null, adjustFlag, requestType, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.data.toString());
                try {
                    showChart();
                    // Parsing stores the result under requestType, which is then read in
                    // onDataReady.
                    StockDataManager.getInstance().parseKLineData(response.data.toString(), requestType, adjustFlag);
                } catch (MoerException e) {
                    // The MoerException is cast to ExceptionCallback, so the thrown type must
                    // implement it or the cast throws.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException ex, String errMsg) {
                Logger.exception(TAG, "onFailure: " + errMsg, ex);
                // Failure still swaps in the chart so the spinner doesn't keep running.
                showChart();
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // Stopping the spinner here and in onViewDetached keeps it from running once the view is
        // gone.
        showChart();
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);

        // The spinner restarts only if no K-line data has loaded yet.
        if (klineData == null || klineData.size() == 0) {
            loadingView.startLoading();
        }
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        showChart();
    }

    /**
     * Stops the loading spinner and swaps the chart in place of the progress view.
     */
    private void showChart() {
        if (chartManager != null) {
            // Removing all children drops the spinner and keeps repeated calls from adding the
            // chart root twice.
            contentLayout.removeAllViews();
            contentLayout.addView(chartManager.getRootView());
        }
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }

    public void setProductName(String name) {
        productNameView.setText(name);
    }

    public void setStockName(String name) {
        // The day_k_line resource is a format pattern with the name as its one argument.
        stockNameView.setText(String.format(getContext().getResources().getString(R.string.day_k_line), name));
    }

    public void bindStockInfo(MonitorStockInfo stockInfo) {
        setStockName(stockInfo.getStockName());
    }

    /**
     * Fills at once, but fillPricePoints returns early until K-line data exists; onDataReady fills
     * again then.
     */
    public void setPointData(PointData pointData) {
        this.pointData = pointData;
        fillPricePoints();
    }

}
