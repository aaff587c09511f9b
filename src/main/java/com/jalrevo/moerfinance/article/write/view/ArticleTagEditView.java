package com.jalrevo.moerfinance.article.write.view;

import android.app.Activity;
import android.content.Context;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.article.edit.ArticleEditViewGroup;
import com.jalrevo.moerfinance.article.write.ArticleWriteActivity;
import com.jalrevo.moerfinance.article.write.chooseTag.FinishEditingArticleAction;
import com.jalrevo.moerfinance.article.write.chooseTag.TagChoosePresenter;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Article editor that also opens the finishing choices and refills the editor from the cached
 * article.
 */
public class ArticleTagEditView extends ArticleEditViewGroup  {

    private boolean hasLoaded;

    @Override
    public Context getContext() {
        // Returns the host ArticleWriteActivity, or null after finishing a host of any other type.
        return getWriteActivity();
    }

    public ArticleTagEditView(Context context) {
        super(context);
    }

    public void showFinishEditingDialog() {
        // The finishing action and presenter are built on first use and reused. The
        // return_raw_path extra is read only at that time.
        if (tagManager == null) {
            final boolean returnToHome = getWriteActivity().getIntent().getBooleanExtra("return_raw_path", false);
            finishAction = new FinishEditingArticleAction(getWriteActivity(), article);
            finishAction.setReturnToHome(returnToHome);
            tagManager = new TagChoosePresenter(finishAction);
        }
        tagManager.showFinishEditingDialog(getWriteActivity());
    }

    private void loadCachedArticle() {
        if (!StringUtils.isEmpty(articleId)) {
            article = ArticleManager.getInstance().getCachedArticle(articleId);
            fillEditorFromArticle();
        }
    }

    public void fillEditorFromArticle() {
        if (article != null) {
            // Refills the editor in order: content, title, summary, stocks. Title and summary go
            // through storeEditorText with their callback keys, so counts match the loaded text.
            editor.setHtml(article.getContent());
            editor.callJsFunction(article.getTitle(), "setTitle");
            storeEditorText(article.getTitle(), "re-title-callback://");
            editor.callJsFunction(article.getSummary(), "setSummary");
            storeEditorText(article.getSummary(), "re-summary-callback://");
            editor.callJsFunction(getStockNames(), "setStocks");
            notifyFilledState();
        }
    }

    public ArticleWriteActivity getWriteActivity() {
        Context context = super.getContext();
        if (context instanceof ArticleWriteActivity) {
            return (ArticleWriteActivity) context;
        } else {
            ((Activity) context).finish();
            return null;
        }
    }

    public boolean startTagEditing() {
        // The save runs only when the article is filled, with a loading indicator shown.
        // The return value reports whether it started.
        if (isArticleFilled()) {
            finishAction.setArticle(article);
            LoadingUtils.show(getWriteActivity(), R.string.loading);
            finishAction.saveArticle(tagListener);
            return true;
        }
        return false;
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> itemList = new ArrayList<>();
        // Task with a 60000 interval whose result is handled in runTask.
        itemList.add(new RequestTask(270598147, 60000));
        return itemList;
    }

    @Override
    public void runTask(int taskId) {
        if (taskId == 270598147) {
            if (article != null) {
                finishAction.setArticle(article);
                // The first result only marks the view as loaded. Later results also save the
                // article with draftListener.
                if (hasLoaded) {
                    finishAction.saveArticle(draftListener);
                }
            }
            loadCachedArticle();
        }
        // Set for any task id, after the branch above, so the first matching result never saves the
        // article.
        hasLoaded = true;
    }

    @Override
    public void onDataReady(int taskId) {
    }

    @Override
    public void storeEditorText(String text, String callbackKey) {
        switch (callbackKey) {
            // Content callbacks write straight into the article. Other keys go to the parent
            // handler.
            case "re-callback://":
                article.setContent(text);
                break;
            default:
                super.storeEditorText(text, callbackKey);
        }
    }
}
