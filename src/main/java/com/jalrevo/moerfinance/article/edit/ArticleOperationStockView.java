/*
 * Lists an article's stocks as StockOperateView rows and collects what the user changed. runTask
 * fills the list either from the cached article, for the operation type that EditStockActivity
 * passes, or by requesting related stocks over the network. bindStocks replaces stockItems and
 * rebuilds one row per stock. collectSelectedStocks gathers the changed rows as maps,
 * collectAllStocks commits every row, and revertStockStates restores each stock's original state.
 */
package com.jalrevo.moerfinance.article.edit;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.header.StockHeaderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文章操作股票
 */
public class ArticleOperationStockView extends BaseViewGroup {
    final String TAG = "ArticleOperationStock";
    /**
     * This serves both as the request id of the single task and as the switch between the cached
     * and network load paths.
     */
    private final int operationType;
    private LinearLayout stockListContainer;
    private String articleId;

    private ArrayList<ArticleStock> stockItems = new ArrayList<>();
    private ArrayList<StockOperateView> stockRows = new ArrayList<>();
    /**
     * The same list is cleared and refilled by collectSelectedStocks and returned as is, so
     * callers hold a live reference.
     */
    private ArrayList<Map<String,Object>> selectedStocks = new ArrayList<>();

    public ArticleOperationStockView(Context context, int type) {
        super(context);
        operationType = type;
    }

    @Override
    public void onInit() {
        stockListContainer = (LinearLayout) getRootView().findViewById(R.id.article_subject_operation_stocks);
        TextView tips = (TextView) getRootView().findViewById(R.id.article_subject_operation_remind);
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void showStockHeader(String articleId) {
        StockHeaderHelper.requestStockInfo(getContext(), articleId, operationType);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> tasks = new ArrayList<>();
        // There is one task, whose request id is the operation type.
        tasks.add(new RequestTask(operationType, 0));
        return tasks;
    }

    @Override
    public void runTask(int requestID) {
        if (268566550 != operationType) {
            // Once collectSelectedStocks has found changes, the network fetch is skipped, so the
            // rows are not rebuilt.
            if(hasSelectedStocks()){
                return;
            }
            ArticleManager.getInstance().requestRelatedStocks(articleId, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, response.result.toString());
                    try {
                        bindStocks(ArticleManager.getInstance().parseRelatedStocks(response.result.toString()));
                    } catch (MoerException e) {
                        // The exception is cast to ExceptionCallback for the handler.
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String content) {
                    // On failure the error is only logged and the current rows stay.
                    Logger.exception(TAG, content, e);
                }
            });
        } else {
            // This path requires an article cached under articleId.
            bindStocks(ArticleManager.getInstance().getCachedArticle(articleId).getStockList());
        }
    }

    @Override
    public void onDataReady(int requestID) {
        switch (operationType) {

        }
    }

    /**
     * 还原文章股票list的状态
     */
    public void revertStockStates() {
        if (stockItems != null) {
            for (ArticleStock stock : stockItems) {
                // The stocks come from the source list by reference, so resetting them here also
                // resets the caller's ArticleStock objects.
                stock.setState(stock.getOriginalState());
            }
        }
    }

    private void bindStocks(ArrayList<ArticleStock> stocks) {
        stockItems.clear();
        // A null or empty list leaves stockItems empty, and the rebuild then removes all rows.
        if (stocks != null && stocks.size() > 0) {
            stockItems.addAll(stocks);
        }
        refreshStockViews();
    }

    private void refreshStockViews() {
        stockListContainer.removeAllViews();
        // One params instance is shared by every row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        stockRows.clear();
        for (ArticleStock stock : stockItems) {
            StockOperateView stockView = new StockOperateView(getContext());
            stockView.setStock(stock);
            stockListContainer.addView(stockView.getRootView(), params);
            stockRows.add(stockView);
        }
    }

    public ArrayList<Map<String,Object>> collectSelectedStocks(){
        selectedStocks.clear();
        for(StockOperateView holder : stockRows){
            // Only rows reporting a change are included; an untouched list yields an empty result.
            if(holder.hasChanged()){
                selectedStocks.add(holder.toStatsMap());
            }
        }
        return selectedStocks;
    }

    public ArrayList<ArticleStock> collectAllStocks(){
        ArrayList<ArticleStock> all = new ArrayList<>();
        for(StockOperateView holder : stockRows){
            // Each row commits its stock, in row order, into a new list.
            all.add(holder.commitStock());
        }
        return all;
    }

    private boolean hasSelectedStocks(){
        return selectedStocks.size()>0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.article_operation_stock;
    }
}
