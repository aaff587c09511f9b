package com.jalrevo.moerfinance.article.write.chooseTag;

import android.content.Context;

/**
 * Publishes the article once its tags are set: the writer confirms through the finishing choices
 * (preview or publish), which run on the article's FinishEditingArticleAction.
 */
public class ArticlePublisher {

    private final FinishEditingArticleAction action;

    public ArticlePublisher(FinishEditingArticleAction action) {
        this.action = action;
    }

    public void showFinishEditingDialog(Context context) {
        new FinishEditingDialog(context, true, action).show();
    }
}
