package com.jalrevo.moerfinance.article.residemenu;

import android.view.View;
import android.widget.ImageView;

import com.jalrevo.moerfinance.core.callback.Article;

/**
 * What one article list of {@link ArticleBuyOrIssueFragment} does for its style type: how a row is
 * wrapped, which action buttons it shows, what a click does and how the list is loaded.
 */
interface ArticleMenuActions {

    View wrapItemView(View content, View action);

    void bindActions(ArticleBuyOrIssueFragment.ViewHolder holder, Article data);

    void onItemClick(Article data);

    void onActionClick(View view, Article data);

    void loadData();

    void showPortrait(ImageView view, String portraitUrl);
}
