/*
 * Hosts article editing for the article id passed in the intent. When opened from Flutter, it
 * first fetches the article detail and merges it into the cache, then builds the editor; otherwise
 * it builds the editor at once. setupEditor creates the content view, the write presenter, the
 * finishing action and the tag presenter. Tab taps in the content view call back into
 * onTagSelected, which keeps the finishing action's section index in step. The right bar button
 * opens the finish-editing dialog, and back always asks before giving up.
 */
package com.jalrevo.moerfinance.article.edit;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.article.write.chooseTag.FinishEditingArticleAction;
import com.jalrevo.moerfinance.article.write.chooseTag.TagChoosePresenter;
import com.jalrevo.moerfinance.article.write.view.ArticleWritePresenter;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;

/**
 * 文章编辑界面
 */
public class ArticleEditActivity extends BaseActivity implements ArticleWritePresenter.WriteViewListener {
    private static final String TAG = "ArticleEditActivity";
    private TitleBar titleBar;
    private String articleId;
    private ConfirmDialog confirmDialog;
    private boolean fromFlutter;
    private TagChoosePresenter tagChoosePresenter;
    private FinishEditingArticleAction finishAction;
    private ArticleWritePresenter writePresenter;
    private ArticleContentView contentView;

    /**
     * The "next" text turns color10 when the content reports itself filled and color8 otherwise.
     */
    private ArticleEditViewGroup.EditStateListener contentListener = new ArticleEditViewGroup.EditStateListener() {
        @Override
        public void onStateChanged(boolean filled) {
            TextView next = titleBar.getRightTextView();
            int color;
            if (filled) {
                color = getContext().getResources().getColor(R.color.color10);
            } else {
                color = getContext().getResources().getColor(R.color.color8);
            }
            next.setTextColor(color);
        }

        @Override
        public void onEdit() {

        }
    };

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_edit_article;
    }

    @Override
    protected View getLayoutView() {

        return null;
    }

    @Override
    protected void initTitleBar() {
        titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(com.jalrevo.pay.R.id.top_bar));
        titleBar.onAttach();
        titleBar.setClickListener(getClickListener());
        titleBar.setBarResources(0, R.drawable.back, com.jalrevo.pay.R.string.article_edit_title, com.jalrevo.pay.R.string.next,0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        if (fromFlutter){
            // A response code of 0 parses the content into the cache, updates the cached article
            // with the parsed detail, and builds the editor. Any other code, a parse error or a
            // network failure closes the activity.
            ArticleManager.getInstance().requestArticleDetail(268566541,articleId, new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG,response.result.toString());
                    try {
                        int code = new NetworkParser().parseCode(response.result.toString());
                        if (code == 0){
                            ArticleManager.getInstance().parseArticleContent(response.result.toString());
                            ArticleData article = ArticleManager.getInstance().getCachedArticle(articleId);
                            // setupEditor runs even when no article is cached; the content view
                            // then closes the activity itself.
                            if (article != null){
                                article.update(ArticleManager.getInstance().parseArticleDetail(articleId,response.result.toString()));
                            }
                            setupEditor();
                        }else{
                            finish();
                        }
                    } catch (MoerException e) {
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException e, String content) {
                    Logger.exception(TAG,content,e);
                    finish();
                }
            });
        }else{
            setupEditor();
        }
    }

    /**
     * Builds the content view, the write presenter and the finishing action, then selects tab 0, so
     * the finishing action always starts at the first section.
     */
    private void setupEditor (){
        contentView = new ArticleContentView(getContext());
        // The root is inflated without a parent and then added to the container frame.
        contentView.inflateRootView((ViewGroup) null);
        // The id must be set before the content view loads its cached article, which it does in
        // onInit.
        contentView.setArticleId(articleId);
        contentView.onAttach();
        contentView.setEditStateListener(contentListener);
        ((FrameLayout)findViewById(com.jalrevo.core.R.id.container)).addView(contentView.getRootView());
        writePresenter = new ArticleWritePresenter(this);
        writePresenter.setListener(this);

        // The finishing action receives the cached article as it is at this moment, which may be
        // null if nothing was cached for this id.
        finishAction = new FinishEditingArticleAction((Activity) getContext(),ArticleManager.getInstance().getCachedArticle(articleId));
        tagChoosePresenter = new TagChoosePresenter(finishAction);
        onTagSelected(0);
    }

    public void onTagSelected(int index) {
        // finishAction exists only after setupEditor, so calls made before then are ignored.
        if (finishAction != null) finishAction.setEditingIndex(index);
    }

    @Override
    protected void onRefresh(int reason) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.jalrevo.pay.R.id.left:
                onBackPressed();
                break;
            case com.jalrevo.pay.R.id.right:
                // Before setupEditor has run, for example while the Flutter fetch is pending,
                // tapping next does nothing.
                if (tagChoosePresenter != null) tagChoosePresenter.showFinishEditingDialog(this);
                break;
        }
    }

    @Override
    public void onInputStateChanged(boolean isChinese, int count) {

        if (contentView != null) {
            contentView.onPermissionRequestResult(isChinese, count);
        }
    }

    @Override
    protected boolean parseIntent() {
        articleId = getIntent().getStringExtra("article_id");
        fromFlutter = getIntent().getBooleanExtra("is_from_flutter",false);
        return super.parseIntent();
    }

    @Override
    protected void onDestroy() {
        // clearRankData runs on every destroy, even if the editor was never built.
        if (writePresenter != null) {
            writePresenter.destroy();
        }
        ArticleManager.getInstance().clearRankData();
        if (contentView != null) {
            contentView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the content view, which exists only once setupEditor has run.
        contentView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInputVisibilityChanged(boolean isChineseEditing, int count) {

        // The strip and selector row visibility follow the input state; see setEditorVisible.
        contentView.setEditorVisible(isChineseEditing);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always goes through the give-up confirmation.
        handleBack();
    }

    private void handleBack() {
        showGiveUpDialog();
    }

    private void showGiveUpDialog() {
        // The dialog and its title view are built once and reused on later back presses.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog((Activity) getContext(), com.jalrevo.pay.R.string.common_null, com.jalrevo.pay.R.string.cancel, com.jalrevo.pay.R.string.common_determine);
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(com.jalrevo.pay.R.dimen.text_18));
            title.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.give_up_edit));
            confirmDialog.addContentView(title);
        }

        confirmDialog.showAtCenter(0, -230);
        // The listeners are set again on each show; the positive one closes the screen with
        // RESULT_OK.
        confirmDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                setResult(Activity.RESULT_OK);
                finish();
                return true;
            }
        });
        confirmDialog.setNegativeListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                // The negative listener dismisses the dialog and returns false, leaving the editor
                // open.
                confirmDialog.dismiss();
                return false;
            }
        });
    }
}
