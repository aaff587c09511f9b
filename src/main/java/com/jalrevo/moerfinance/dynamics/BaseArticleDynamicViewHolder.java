package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.callback.Article;

/**
 * Card of an article in a dynamics list: the article's title, comment and praise counts. Praise and
 * comment taps go to the adapter's listener, which reads the row position from their tags.
 */
public class BaseArticleDynamicViewHolder<T extends AttentionItem> extends BaseDynamicViewHolder<T> {

    public BaseArticleDynamicViewHolder(Context context, View itemView, View.OnClickListener listener) {
        super(context, itemView, listener);
        praiseView.setOnClickListener(listener);
        commentView.setOnClickListener(listener);
    }

    @Override
    public void bind(T item, int position) {
        super.bind(item, position);
        bindArticle(getArticle(item), position);
    }

    protected Article getArticle(T item) {
        return item.getArticle();
    }

    protected void bindArticle(Article article, int position) {
        praiseView.setTag(position);
        commentView.setTag(position);
        if (article == null) {
            return;
        }
        titleView.setRawText(article.getTitle()).applyHighlights();
        commentCountView.setText(article.getCommentCount());
        praiseCountView.setText(article.getPraiseCount());
        praiseCountView.setSelected(article.isPraised());
        praiseIconView.setSelected(article.isPraised());
    }
}
