/*
 * Shows an article's stock yield summary for the not-purchased layout. setArticle supplies the
 * article and onInit binds the views, hiding the stock and best-yield areas; reload then starts an
 * asynchronous stock request through ArticleManager and immediately shows the author's own yield
 * line. When the response is parsed into stockData, onDataLoaded passes through updateContent to
 * showYieldInfo and showMaxYield, which read the shared stockData and article fields to decide
 * what to show.
 */
package com.jalrevo.moerfinance.article;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.callback.ArticleRecord;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.MaxYieldInfo;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

public class ArticleStocksNotPurchasedView extends BaseViewGroup {

    /**
     * 日志Tag
     */
    private static final String LOG_TAG = "ArticleDetailStocksNotPurchased";

    /**
     * Set in onInit from getRootView(); every view lookup goes through it, so onInit must run
     * before any show method.
     */
    private View root;
    /**
     * 原始数据
     */
    private ArticleData article;
    /**
     * 股票数据以及操作内容
     */
    private ArticleRecord stockData;

    /**
     * 显示总体收益率
     */
    private TextView totalYieldView;

    /**
     * 股票操作展示区域
     */
    private View stockArea;

    //最高收益
    private TextView maxYieldDescription;
    private TextView maxYieldView;
    private View maximumYieldArea;

    public ArticleStocksNotPurchasedView(Context context) {
        super(context);
    }

    //下载数据
    public void reload() {
        // runTask only starts the asynchronous request; showWriterYield then runs at once on the
        // current article, before any stock response arrives.
        runTask(requestId);
        //展示收益率数据
        showWriterYield();
    }

    /**
     * runTask does nothing unless handed exactly this id, which reload always passes;
     * ArticleStocksView uses the same value.
     */
    private int requestId = 0x10020014;

    @Override
    public void runTask(int requestId) {
        if (requestId == this.requestId) {
            // Reads the article id, so setArticle must have been called before reload.
            ArticleManager.getInstance().requestArticleStocks(article.getArticleId(), new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(LOG_TAG, "onSuccess: " + response.data.toString());
                    try {
                        // On success the body text replaces stockData and the views refresh; if
                        // parsing throws, stockData keeps its previous value, nothing refreshes
                        // and the exception goes to the shared handler.
                        stockData = ArticleManager.getInstance().parseArticleStocks(response.data.toString());
                        onDataLoaded();
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    // A failed request is only logged; the areas keep whatever visibility they
                    // last had, hidden if no data ever arrived.
                    Logger.exception(LOG_TAG, "onFailure: " + message, exception);
                }
            });
        }
    }

    @Override
    public void onInit() {
        root = getRootView();
        stockArea = root.findViewById(R.id.stock_area);
        maximumYieldArea = root.findViewById(R.id.stock_maximum_yield);
        totalYieldView = (TextView) root.findViewById(R.id.article_associated_stocks_total_yield);
        maxYieldDescription = (TextView) root.findViewById(R.id.article_stocks_maximum_yield_description);
        maxYieldView = (TextView) root.findViewById(R.id.article_stocks_maximum_yield);
        writerInfoArea = root.findViewById(R.id.writer_info_area);

        // The author yield line shows only if setArticle ran before init; the stock and best-yield
        // areas start hidden and open only once data arrives.
        showWriterYield();
        stockArea.setVisibility(View.GONE);
        maximumYieldArea.setVisibility(View.GONE);
    }

    /**
     * 显示展示界面
     */
    public void onDataLoaded() {
        updateContent(article);
    }

    public void updateContent(ArticleData article) {
        // The parameter only gates the call; both show methods read the stockData and article
        // fields instead.
        if (null == article) return;
        //股票数据
        showYieldInfo();
        //最高收益内容
        showMaxYield();
    }

    /**
     * 作者自带收益率的展示区域
     */
    private View writerInfoArea;

    private void showWriterYield() {
        if (article != null && article.getYieldInfoList() != null && article.getYieldInfoList().size() != 0) {
            //作者自带收益率描述，只展示一条
            writerInfoArea.setVisibility(View.VISIBLE);
            // Only the first list entry is shown, and it is cast to CharSequence, so list items
            // must be of that type.
            CharSequence yieldInfo = (CharSequence) article.getYieldInfoList().get(0);
            ((TextView)root.findViewById(R.id.writer_yield_info)).setText(yieldInfo);
        } else {
            writerInfoArea.setVisibility(View.GONE);
        }


    }

    private void showYieldInfo() {
        // Hidden when there are no stocks or when isPurchasedArticle reports true for the article
        // field.
        if (null == stockData || null == stockData.getStocks()
                || stockData.getStocks().size() == 0
                || isPurchasedArticle(article)) {
            stockArea.setVisibility(View.GONE);
        } else {
            stockArea.setVisibility(View.VISIBLE);
            String yield = stockData.getTotalYield();
            // A yield of "12.5" is shown as "12.5%"; an empty yield leaves the area visible with
            // its previous text.
            if (!TextUtils.isEmpty(yield)) {
                totalYieldView.setText(yield + "%");
            }
        }
    }

    /**
     * 最高收益信息展示
     */
    private void showMaxYield() {
        if (null == stockData
                || stockData.getMaxYieldInfo() == null) {
            maximumYieldArea.setVisibility(View.GONE);
        } else {
            MaxYieldInfo info = stockData.getMaxYieldInfo();
            // If either the description or the yield is empty, visibility is left untouched: still
            // hidden from onInit, or showing older text if it was shown before.
            if (!TextUtils.isEmpty(info.getDescription()) && !TextUtils.isEmpty(info.getYield())) {
                maxYieldView.setText(info.getYield() + "%");
                maxYieldDescription.setText(info.getDescription());
                maximumYieldArea.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setArticle(ArticleData article) {
        this.article = article;
    }

    private boolean isPurchasedArticle(ArticleData article) {
        if (article == null) {
            return false;
        } else {
            String priceType = article.getAuthorType();
            // Author type "1" or "2" returns true; any other value, including null, returns false,
            // as does a null article.
            return "2".equals(priceType) || "1".equals(priceType);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.article_detail_stocks_not_purchased;
    }
}
