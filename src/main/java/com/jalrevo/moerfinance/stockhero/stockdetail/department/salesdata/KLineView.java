/*
 * Hosts a day-period K-line chart for one stock inside a BaseViewGroup block. onInit copies the
 * stock code into the process-wide StockDataManager and builds the chart container, so
 * setStockCode has to be called before that. Setting the code there changes it for every other
 * user of the manager. getTasks queues one task for the day period, and runTask serves it. Bars
 * already kept are drawn at once; otherwise a request is sent and its response is parsed into the
 * manager.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail.department.salesdata;

import android.content.Context;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.chart.stockline.view.kline.KLineContainer;
import com.jalrevo.moerfinance.core.chart.KLineItem;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The day K-line of one stock, as a block of the stock-hero pages: loads the bars through
 * StockDataManager and draws them in the K-line chart.
 */
public class KLineView extends BaseViewGroup {

    private static final String TAG = "KLineView";

    /**
     * This is the only period requested and served; runTask ignores any other task type.
     */
    private static final int PERIOD = StockDataManager.PERIOD_DAY;

    private String stockCode;

    private KLineContainer kLineContainer;

    public KLineView(Context context) {
        super(context);
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.stock_hero_kline;
    }

    @Override
    public void onInit() {
        // The code is stored on the singleton before any request, because the request below passes
        // no stock code and so depends on the manager's current one.
        StockDataManager.getInstance().setStockCode(stockCode);
        FrameLayout container = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.stock_hero_kline_container);
        kLineContainer = new KLineContainer(getContext(), PERIOD, true);
        kLineContainer.inflateRootView(container);
        kLineContainer.onAttach();
        container.addView(kLineContainer.getRootView());
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // A single task whose type is PERIOD, so runTask accepts it.
        items.add(new RequestTask(PERIOD, 0));
        return items;
    }

    /**
     * Shows the bars kept for the stock, or requests them; the parse posts PERIOD again.
     */
    @Override
    public void runTask(int type) {
        if (type != PERIOD) {
            return;
        }
        final StockDataManager manager = StockDataManager.getInstance();
        // Null or empty data means nothing is kept for the day period yet.
        ArrayList<KLineItem> data = manager.getKLineData(PERIOD);
        if (data == null || data.isEmpty()) {
            // This branch draws nothing. The chart is filled on the later runTask call, when
            // getKLineData returns the parsed bars.
            manager.requestKLineData(manager.getTimeDimension(), manager.getTimeDimension(), PERIOD, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    try {
                        manager.parseKLineData(response.result.toString(), PERIOD, manager.getTimeDimension());
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), e);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String content) {
                    Logger.error(TAG, "onFailure: " + content);
                }
            });
        } else {
            // The cached list is set on the chart first, then refreshChart redraws with it.
            kLineContainer.getChart().setStockKLineData(data);
            kLineContainer.refreshChart();
        }
    }
}
