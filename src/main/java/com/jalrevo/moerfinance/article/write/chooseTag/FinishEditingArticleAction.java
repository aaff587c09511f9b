/*
 * Carries out the server-side endings of article editing for one activity: saving the draft,
 * deleting it, publishing a new or edited article, and opening a preview. Each network call goes
 * through ArticleManager and parses the reply in its success callback. Parse errors go to
 * ExceptionHandler, while network failures are only logged, except in saveArticle, which also
 * reports them to an optional FinishEditingCallback. A successful publish opens the article's
 * detail screen and closes the activity, and finishEditing closes it right away.
 */
package com.jalrevo.moerfinance.article.write.chooseTag;

import android.app.Activity;
import android.content.Intent;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.article.PublishedArticleNotifier;
import com.jalrevo.moerfinance.article.edit.ArticleEditActivity;
import com.jalrevo.moerfinance.article.write.ArticlePreviewActivity;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.login2.FlutterRouter;

/**
 * 编写文章主界面中的功能操作，包括发布、预览等功能。
 */
public class FinishEditingArticleAction {
    private static final String TAG = "FinishEditingArticleAction";
    private Activity activity;
    /**
     * Used by every call and replaceable with setArticle; when null, finishEditing skips the
     * deletion and preview does nothing.
     */
    private ArticleData article;
    /**
     * When true, finishEditing closes the activity without the follow-up navigation; the dialog's
     * save path reads it through getReturnToHome.
     */
    private boolean returnToHome = false;
    /**
     * Stays -1 until setEditingIndex is called; passed to the preview screen as
     * edit_article_index.
     */
    private int editingIndex = -1;


    public FinishEditingArticleAction(Activity activity, ArticleData article) {
        this.activity = activity;
        this.article = article;
    }

    public boolean getReturnToHome() {
        return returnToHome;
    }

    public void setReturnToHome(boolean returnToHome) {
        this.returnToHome = returnToHome;
    }

    /**
     * Fire-and-forget save: with a null callback, results are only logged or passed to
     * ExceptionHandler.
     */
    public void saveDraft() {
        saveArticle(null);
    }

    public void setEditingIndex(int editingIndex) {
        this.editingIndex = editingIndex;
    }

    /**
     * Saves asynchronously; the callback gets onSuccess only once the server reply parses, and
     * onFailure on a parse error or a network failure.
     */
    public void saveArticle(final FinishEditingCallback callback) {
        ArticleManager.getInstance().saveDraft(article, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.result.toString());
                try {
                    // parseSaveResult can throw MoerException on the server result, which turns
                    // the save into a callback failure.
                    ArticleManager.getInstance().parseSaveResult(article, response.result.toString());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(activity, e);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.debug(TAG, "onFailure: " + message, error);

                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * The draft deletion is started but not awaited: the activity finishes at once and the reply
     * is handled afterwards. ActivityNavigator then navigates on unless returnToHome is set.
     */
    public void finishEditing() {
        if (article != null) {
            ArticleManager.getInstance().deleteDraft(article.getArticleId(), new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.info(TAG, response.result.toString());
                    try {
                        ArticleManager.getInstance().parseAcknowledgement(response.result.toString());
                        // This event fires only after parseAcknowledgement succeeds; on a network failure
                        // nothing is signalled.
                        EventCenter.getInstance().post(268894220);
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(activity, e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String message) {
                    Logger.debug(TAG, "onFailure: " + message, error);

                }
            });
        }
        activity.finish();
        if (!returnToHome) {
            ActivityNavigator.navigateAfterDelete(activity);
        }
    }

    /**
     * The hosting activity's type picks the endpoint: an ArticleEditActivity publishes through
     * publishEditedArticle, any other activity through publishNewArticle.
     */
    public void publish() {
        if (activity instanceof ArticleEditActivity) {
            publishEditedArticle();
        } else {
            publishNewArticle();
        }
    }

    private void publishNewArticle() {
        ArticleManager.getInstance().publishArticle(article, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.result.toString());
                try {
                    // The parsed save result goes to PublishedArticleNotifier before the detail
                    // screen opens.
                    PublishedArticleNotifier.notifyPublished(ArticleManager.getInstance().parseSaveResult(article, response.result.toString()));
                    openArticleDetail();
                    // Posted after openArticleDetail has already finished the activity; the
                    // edited-article path does not post this event.
                    EventCenter.getInstance().post(268894216);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.debug(TAG, "onFailure: " + message, error);
            }
        });

    }

    private void openArticleDetail() {
        // The article id is used both to build the route and as the article_id extra.
        Intent intent = FlutterRouter.buildArticleIntent(activity,article.getArticleId());
        intent.putExtra("article_id", article.getArticleId());
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are cleared instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        EventCenter.getInstance().post(268894211);
        activity.startActivity(intent);
        // The result is set before finish so the caller receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public void publishEditedArticle() {
        ArticleManager.getInstance().publishEditedArticle(article, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.result.toString());
                try {
                    PublishedArticleNotifier.notifyPublished(ArticleManager.getInstance().parseSaveResult(article, response.result.toString()));
                    openArticleDetail();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.debug(TAG, "onFailure: " + message, error);
            }
        });
    }

    public void preview() {
        if (article != null) {
            // The article is cached first; only its id and editingIndex travel in the intent.
            ArticleManager.getInstance().cacheArticle(article);
            Intent intent = new Intent(activity, ArticlePreviewActivity.class);
            intent.putExtra("article_id", article.getArticleId());
            intent.putExtra("edit_article_index", editingIndex);
            activity.startActivity(intent);
        }
    }

    public void setArticle(ArticleData article) {
        this.article = article;
    }

    /**
     * Outcome of saveArticle: onSuccess after the reply parses, onFailure on a parse or network
     * error.
     */
    public interface FinishEditingCallback {
        void onSuccess();

        void onFailure();
    }
}
