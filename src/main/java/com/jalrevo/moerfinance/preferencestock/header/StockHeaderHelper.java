package com.jalrevo.moerfinance.preferencestock.header;

import android.content.Context;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;

/**
 * Loads the data of a stock's header into PreferenceStockManager and tells the waiting views by
 * their task id (EventCenter → onDataReady).
 */
public class StockHeaderHelper {

    private static final String TAG = "StockHeaderHelper";

    /** The task id of the stock detail header's quote, refreshed every 3 s. */
    public static final int TASK_STOCK_DETAIL = 270008326;

    /**
     * Requests the stock's quote; the parsed quote becomes the manager's current stock and task
     * 270008326 is told.
     */
    public static void requestStockDetail(final Context context, String stockCode) {
        PreferenceStockManager.getInstance().requestStockDetail(stockCode, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    PreferenceStockManager.getInstance().updateStockQuoteWithEvent(TASK_STOCK_DETAIL, response.data.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.exception(TAG, "requestStockDetail: " + message, error);
            }
        });
    }

    /**
     * Requests the stock info of a stock code (stock/stockInfo.json); the manager keeps it (getArticleStock)
     * and tells the views waiting on task 268566550.
     */
    public static void requestStockInfo(final Context context, String id, final int taskId) {
        PreferenceStockManager.getInstance().requestStockInfo(id, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    // The manager posts the stock-info event (268566550) once the stock is kept.
                    PreferenceStockManager.getInstance().updateArticleStock(response.data.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.exception(TAG, "requestStockInfo: " + message, error);
            }
        });
    }
}
