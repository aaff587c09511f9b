package com.jalrevo.moerfinance.article.write.chooseTag;

import android.app.Activity;

import com.jalrevo.moerfinance.article.edit.ArticleEditActivity;

/**
 * Offers the ways to finish writing an article through FinishEditingDialog; the chosen one runs on
 * the article's FinishEditingArticleAction. Editing a published article (ArticleEditActivity)
 * offers preview and publish; leaving the writer of a new article or a draft offers deleting or
 * saving the draft.
 */
public class TagChoosePresenter {

    private final FinishEditingArticleAction action;

    public TagChoosePresenter(FinishEditingArticleAction action) {
        this.action = action;
    }

    public void showFinishEditingDialog(Activity activity) {
        new FinishEditingDialog(activity, activity instanceof ArticleEditActivity, action).show();
    }
}
