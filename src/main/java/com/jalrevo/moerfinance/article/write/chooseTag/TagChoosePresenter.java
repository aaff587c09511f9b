package com.jalrevo.moerfinance.article.write.chooseTag;

import android.app.Activity;

/**
 * Offers the ways to finish writing an article (preview, publish, save as draft) through
 * FinishEditingDialog; the chosen one runs on the article's FinishEditingArticleAction.
 */
public class TagChoosePresenter {

    private final FinishEditingArticleAction action;

    public TagChoosePresenter(FinishEditingArticleAction action) {
        this.action = action;
    }

    public void showTagChooser(Activity activity) {
        new FinishEditingDialog(activity, true, action).show();
    }
}
