/*
 * Shows a candlestick chart for one stock, with its buy and sell days marked. onInit builds a
 * KLineContainer and a loading spinner in the chart container. The task from getTasks leads
 * runTask to requestKLineData, which fetches data through StockDataManager and parses it under
 * stockId. onDataReady then reads the parsed list, flags the buy and sell entries, passes the list
 * to the chart, schedules a redraw through the handler and moves the view near the buy day.
 * showChart, which runs on success, failure, release and detach, replaces the spinner with the
 * chart.
 */
package com.jalrevo.moerfinance.research.report.holder;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalrevo.moerfinance.chart.stockline.view.kline.CombinedChart;
import com.jalrevo.moerfinance.chart.stockline.view.kline.KLineContainer;
import com.jalrevo.moerfinance.core.chart.KLineItem;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.ExceptionInfo;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.ChrysanthemumLoadingView;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.research.model.StockListBean;
import com.jalrevo.research.R;

import java.util.ArrayList;
import java.util.List;

public class KLineSelectedView extends BaseViewGroup {

    private KLineContainer chartView;                   // 股票k线图
    /**
     * Key under which StockDataManager stores and reports this view's data; it is the same for
     * every instance.
     */
    private int stockId = 270008323;        // 股票全局id
    private StockListBean stockBean;
    /**
     * Passed to both the request and the parse, so the data is stored and read under the same
     * period.
     */
    private String period = "before";
    private FrameLayout chartContainer;
    // 往旧显示的半窗口大小
    private static final int HALF_WINDOW = 25;
    private static final String LOG_TAG = "KLineSelectedViewGroup";
    private static final int MSG_REFRESH_KLINE = 3000;                      // 刷新K线
    private static final int MSG_UNUSED_KLINE = 3001;
    private static final int DELAY_MILLIS = 100;

    private ArrayList<KLineItem> klineDataList;
    private ChrysanthemumLoadingView loadingView;

    public KLineSelectedView(Context context,StockListBean stockBean) {
        super(context);
        this.stockBean=stockBean;
    }

    @Override
    public int getLayoutId() {
        return R.layout.research_k_line_selected;
    }

    @Override
    public void onInit() {
        chartContainer = (FrameLayout) getRootView().findViewById(R.id.stock_k_line_container);
        // The chart is keyed by stockId, and the same id filters the request, runTask and
        // onDataReady below.
        chartView = new KLineContainer(getContext(), stockId, true);
        chartView.inflateRootView(null);
        chartView.onAttach();
        CombinedChart chart=chartView.getChart();
        // Scaling is turned off, so the visible window is set only by moveToIndex.
        chart.setScaleEnabled(false);
        View chrysanthemum = LayoutInflater.from(getContext()).inflate(R.layout.chrysanthemum, null);
        loadingView = (ChrysanthemumLoadingView) chrysanthemum.findViewById(R.id.chrysanthemum_loading_view);
        // The spinner is placed first and stays until showChart clears the container and adds the
        // chart.
        chartContainer.addView(chrysanthemum);
        // Any tapped value is cleared at once, so no highlight stays on the chart.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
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
        final List<ListItem> requests = new ArrayList<ListItem>();
        requests.add(new RequestTask(stockId, 0));
        return requests;
    }

    @Override
    public void runTask(int id) {
        // A task for another id, or an empty stock code, sends no request.
        if (id == stockId && !StringUtils.isEmpty(stockBean.getStockCode())) {
            requestKLineData();
        }
    }

    // 设置k线数据, 延迟delay毫秒后刷新k线图
    private void scheduleKLineRefresh(int delay) {
        // Marks the stored chart data as loading and hands the list to the chart; the redraw
        // happens later when MSG_REFRESH_KLINE arrives.
        StockDataManager.getInstance().getChartData(stockId).setLoading(true);
        chartView.getChart().setStockKLineData(klineDataList);
        getHandler().sendEmptyMessageDelayed(MSG_REFRESH_KLINE, delay);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other message codes are ignored but still reported as handled.
        switch (msg.what) {
            case MSG_REFRESH_KLINE:
                refreshChart();
                break;
        }
        return true;
    }

    /**
     * Refresh chart now.
     */
    public void refreshChart() {
        chartView.refreshChart();
    }


    @Override
    public void onDataReady(int id) {
        if (id == stockId) {
            // The spinner is replaced before the data is read, including when the list turns out
            // to be null.
            showChart();
            klineDataList = StockDataManager.getInstance().getKLineData(stockId);
            // 设置出场和入场点
            if (klineDataList != null) {
                for (int i = 0; i < klineDataList.size(); i++) {
                    // Dates are matched as equal values against each entry's date.
                    if (stockBean.getBuyDate().equals(klineDataList.get(i).getDate())) {
                        klineDataList.get(i).setBuySignal(true);
                        klineDataList.get(i).setBuyDesc(getContext().getResources().getString(R.string.included_in_the));
                    }

                    if (stockBean.getSellDate().equals(klineDataList.get(i).getDate())) {
                        klineDataList.get(i).setSellPoint(true);
                        klineDataList.get(i).setSellDesc(stockBean.getHoldDesc());
                        // The loop stops at the sell day, so entries after it are not checked for
                        // the buy date.
                        break;
                    }
                }
            }
            // Even with a delay of 0, the redraw is posted to the handler, so scrollToBuyDate runs
            // before the chart is refreshed.
            scheduleKLineRefresh(0);
            scrollToBuyDate();
        }
    }

    @Override
    public void release() {
        super.release();
        showChart();
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // The spinner starts only while no data has arrived; an empty list counts as no data.
        if (klineDataList == null || (klineDataList != null && klineDataList.size() == 0)) {
            loadingView.startLoading();
        }
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        showChart();
    }

    private void showChart() {
        if (chartView != null) {
            chartContainer.removeAllViews();
            chartContainer.addView(chartView.getRootView());
        }
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }

    /**
     * 跳转到买点
     */
    private void scrollToBuyDate() {
        // 数据不超过一个窗口时不移动
        if (klineDataList.size() > 50) {
            // If no entry matches the buy date, the index stays 0 and the window starts at the
            // left edge.
            int buyIndex = 0;
            for (int i = 0; i < klineDataList.size(); i++) {
                if (klineDataList.get(i).getDate().equals(stockBean.getBuyDate())) {
                    buyIndex = i;
                    break;
                }
            }
            moveToWindow(buyIndex);
        }
    }



    /**
     * 移动到中间窗口
     *
     * @param buyIndex 买点下标
     */
    private void moveToWindow(int buyIndex) {
        // Picks the first visible index so that the buy day sits mid-window where possible. With
        // 100 entries: buy 20 gives 0, buy 60 gives 35, and buy 90 gives 100 - 50 = 50 because 90
        // + 25 exceeds 100.
        int pos = 0;
        // 左边
        if (buyIndex <= HALF_WINDOW) {
            int count = Math.min(klineDataList.size(), HALF_WINDOW * 2);
        } else {
            // 中间和右边
            if (klineDataList.size() >= buyIndex + HALF_WINDOW) {
                pos = buyIndex - HALF_WINDOW;
            } else if (klineDataList.size() < buyIndex + HALF_WINDOW) {
                pos = klineDataList.size() - HALF_WINDOW * 2;
                int count = Math.min(klineDataList.size(), HALF_WINDOW * 2);
            }
        }

        chartView.getChart().moveToIndex(pos);
    }

    // 加载k线数据
    private void requestKLineData() {
        // Returns early with the chart shown when there is no stock code, so the spinner does not
        // keep running.
        if (StringUtils.isEmpty(stockBean.getStockCode())) {
            showChart();
            return;
        }
        // The stock code is stored in the StockDataManager singleton before the request goes out.
        StockDataManager.getInstance().setStockCode(stockBean.getStockCode());
        StockDataManager.getInstance().requestKLineData(null, period, stockId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, response.body.toString());
                try {
                    showChart();
                    // A MoerException thrown by the parse is passed to ExceptionHandler after a
                    // cast to ExceptionInfo.
                    StockDataManager.getInstance().parseKLineData(response.body.toString(), stockId, period);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionInfo) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String message) {
                Logger.exception(LOG_TAG, "onFailure: " + message, e);
                // On failure the spinner is still replaced by the chart, which stays without data.
                showChart();
            }
        });
    }


}
