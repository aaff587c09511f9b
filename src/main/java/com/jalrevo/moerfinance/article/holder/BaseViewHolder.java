/*
 * Base row holder of the article detail list. bind forwards the article to bindData, which does
 * nothing here and is the method subclasses override to fill the row. The context is either passed
 * in or taken from the item view.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.article.ArticleData;

/**
 * Row of the article detail list; the adapter hands it the article through bind.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /**
     * Uses the item view's own context, so getStringRes resolves against the view's resources.
     */
    public BaseViewHolder(View itemView) {
        this(itemView.getContext(), itemView);
    }

    public Context getContext() {
        return context;
    }

    public String getStringRes(int resId) {
        return context.getString(resId);
    }

    public void bind(ArticleData article) {
        bindData(article);
    }

    public void bindData(ArticleData article) {
    }
}
