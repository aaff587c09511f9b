package com.jalrevo.moerfinance.preferencestock.news;

import android.content.Context;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockItem;
import com.jalrevo.moerfinance.core.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A news tab of a stock's page (news, notices or research reports): loads the stock's items of its
 * kind page by page and lists them. The loaded page reaches the tab through event 268501002.
 */
public abstract class NewsTabView extends StockNewsBaseView {

    private static final String TAG = "NewsTabView";

    protected String market;

    private final List<StockItem> newsList = new ArrayList<>();

    public NewsTabView(Context context) {
        super(context);
        type = 268501002;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    /**
     * The kind of items asked for: "1" news, "2" notices, "3" research reports.
     */
    protected abstract String getNewsType();

    @Override
    public void requestNews() {
        PreferenceStockManager.getInstance().requestStockReports(getStockCode(), getNewsType(),
                String.valueOf(dataLoader.getPage()), new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        try {
                            List<StockItem> items = PreferenceStockManager.getInstance().updateStockItems(!loadingMore, response.data.toString());
                            synchronized (newsList) {
                                newsList.clear();
                                newsList.addAll(items);
                            }
                            // The manager told the tabs before this tab kept its page.
                            showNewsList(getNewsList());
                        } catch (MoerException e) {
                            ExceptionHandler.getInstance().handle(getContext(), e);
                        }
                        scheduleRefreshDone();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.debug(TAG, "onFailure: " + msg);
                        scheduleRefreshDone();
                    }
                });
    }

    @Override
    public List<StockItem> getNewsList() {
        synchronized (newsList) {
            return new ArrayList<>(newsList);
        }
    }
}
