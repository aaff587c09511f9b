/*
 * Shows the article's stock list for article types "1" and "2". The three-argument constructor
 * finds the container and prepares the stock view. bind clears the container, prepares again, then
 * either hides the container or adds the stock view's root and loads stocks. The ArticleStocksView
 * is created once and kept for the holder's life; later binds only swap its article.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.article.ArticleStocksView;
import com.jalrevo.moerfinance.core.article.ArticleData;

public class StockViewHolder extends BaseViewHolder {
    private ArticleStocksView stockView;
    private LinearLayout container;

    /**
     * This constructor leaves container null. bind dereferences container, so it needs the
     * three-argument constructor.
     */
    public StockViewHolder(Context context, View rootView) {
        super(context, rootView);
    }

    public StockViewHolder(Context context, View rootView, ArticleData article) {
        this(context, rootView);
        container = (LinearLayout) rootView.findViewById(R.id.container);
        bindStock(article);
    }

    /**
     * Returns false for a null article and for any type other than "1" or "2".
     */
    private boolean needsStock(ArticleData articleData) {
        if (articleData == null) {
            return false;
        }
        return "2".equals(articleData.getArticleType())
                || "1".equals(articleData.getArticleType());
    }

    @Override
    public void bind(ArticleData article) {
        container.removeAllViews();
        bindStock(article);
        // stockView is never reset to null, so once created, every later bind takes the visible
        // branch.
        if (stockView == null) {
            container.setVisibility(View.GONE);
        }
        else {
            container.setVisibility(View.VISIBLE);

            container.removeAllViews();
            container.addView(stockView.getRootView());
            loadStocks();
        }
    }

    private void bindStock(ArticleData article) {
        if (needsStock(article)) {
            if (stockView == null) {
                stockView = new ArticleStocksView(getContext());
                stockView.setArticle(article);
                stockView.inflateRootView(null);
                stockView.onAttach();
            }

            stockView.setArticle(article);
        }
    }

    public void loadStocks() {
        if (stockView != null) {
            stockView.loadStocks();
        }
    }

    /**
     * Reports false when no stock view has been created.
     */
    public boolean hasLockedStocks() {
        return stockView!=null? stockView.hasLockedStocks() : false;
    }

}
