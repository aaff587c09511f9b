/*
 * Hosts the article editor. An ArticleTagEditView built in code is placed in the layout's
 * container, and an ArticleWritePresenter reports layout and keyboard changes back through
 * WriteViewListener. prepareData reads the article id before initViews passes it to the edit view.
 * The title bar's "next" button tries to start the tag step, and its text color follows the
 * editor's filled state through textColorListener. A back press opens a finish-editing dialog
 * instead of closing. onDestroy releases the presenter, the cached rank data and the edit view.
 */
package com.jalrevo.moerfinance.article.write;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.article.edit.ArticleEditViewGroup;
import com.jalrevo.moerfinance.article.write.view.ArticleTagEditView;
import com.jalrevo.moerfinance.article.write.view.ArticleWritePresenter;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;

/**
 * 文章编辑界面
 */
public class ArticleWriteActivity extends BaseActivity implements ArticleWritePresenter.WriteViewListener {

    /**
     * Kept so textColorListener can recolor its right text.
     */
    private TitleBar titleBar;
    private ArticleTagEditView editView;
    private ArticleWritePresenter writePresenter;
    private String articleId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jalrevo.pay.R.id.left:
                // Routed through onBackPressed so the title bar's back button also shows the
                // finish dialog.
                onBackPressed();
                break;
            case com.jalrevo.pay.R.id.right:
                // The empty fields are marked only when the tag step cannot start.
                if (!editView.startTagEditing()) {

                    editView.markEmptyFields();
                }
                break;
            default:
        }
    }

    @Override
    protected void initTopBar() {
        titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(com.jalrevo.pay.R.id.top_bar));
        titleBar.onAttach();
        titleBar.setClickListener(getClickListener());
        // Back icon on the left, publish-time string as title, "next" on the right.
        titleBar.setBarResources(0, R.drawable.back, com.jalrevo.pay.R.string.article_publish_time, com.jalrevo.pay.R.string.next, 0);
        setTopBar(titleBar.getRootView());

    }

    @Override
    protected void initViews() {
        editView = new ArticleTagEditView(getContext());
        // Inflated without a parent; the root is attached to the container two steps later.
        editView.inflateRootView((ViewGroup) null);
        editView.onAttach();
        // The id is null when the intent had no "article_id" extra.
        editView.setArticleId(articleId);
        // The listener recolors the "next" button whenever the editor's filled state changes.
        editView.setEditStateListener(textColorListener);
        ((FrameLayout) findViewById(com.jalrevo.core.R.id.container)).addView(editView.getRootView());

        // Created after the edit view, because the callbacks it drives use editView.
        writePresenter = new ArticleWritePresenter(this);
        writePresenter.setListener(this);
    }

    @Override
    public void onLayoutChanged(boolean isLandscape, int keyHeight) {
        // Guards against a null editView.
        if (editView != null) {
            editView.onPermissionRequestResult(isLandscape, keyHeight);
        }
    }

    @Override
    protected boolean prepareData() {
        articleId = getIntent().getStringExtra("article_id");
        // The base class still decides whether the screen may open; the id is only recorded here.
        return super.prepareData();
    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped first, then the shared rank data is cleared, then the edit view
        // is released, before the base teardown.
        writePresenter.destroy();
        ArticleManager.getInstance().clearRankData();
        editView.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the edit view unfiltered, after the base handling.
        editView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_edit_article;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void refreshViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDataUpdated(int type) {

    }

    @Override
    public void onLayoutChangeEnd(boolean isLandscape, int keyHeight) {
        // Editor visibility follows the isLandscape flag once the layout change has finished.
        editView.setEditorVisible(isLandscape);
    }

    /**
     * Recolors the title bar's right text: color10 when the editor reports filled fields, color8
     * otherwise. titleBar must already exist when the callback fires.
     */
    private ArticleEditViewGroup.EditStateListener textColorListener = new ArticleEditViewGroup.EditStateListener() {

        @Override
        public void onStateChanged(boolean filled) {
            Resources resources;
            TextView right = titleBar.getRightText();
            if (filled) {
                resources = getContext().getResources();
                right.setTextColor(resources.getColor(R.color.color10));
            } else {
                resources = getContext().getResources();
                right.setTextColor(resources.getColor(R.color.color8));
            }
        }

        @Override
        public void onEdit() {

        }
    };

    @Override
    public void onBackPressed() {
        // The activity never finishes directly here, because the base back handling is not called;
        // closing is left to the edit view's dialog.
        editView.showFinishEditingDialog();
    }
}
