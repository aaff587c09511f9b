package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.callback.Article;

/**
 * Card of an article preview (an author's new article shown ahead of the full feed): the same card as
 * an article dynamic, bound to the preview's article.
 */
public class ArticlePreviewViewHolder<T extends AttentionItem> extends BaseArticleDynamicViewHolder<T> {

    public ArticlePreviewViewHolder(Context context, View itemView, View.OnClickListener listener) {
        super(context, itemView, listener);
    }

    @Override
    protected Article getArticle(T item) {
        return item.getArticlePreview() == null ? null : item.getArticlePreview().getArticle();
    }
}
