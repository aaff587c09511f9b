/*
 * Lets the user choose tags for a cached article and publish it. prepareData finds the article.
 * initViews then shows a loading indicator and asks ArticleManager for the article dictionary.
 * Only when the dictionary arrives is an ArticleTagChooserView built from it and the article, then
 * added to the container. The title bar's right button publishes through the chooser, and the left
 * button saves and closes. tagPicker stays null until the dictionary callback runs.
 */
package com.jalrevo.moerfinance.article.write.chooseTag;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleSummary;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.i.common.DataCallback;
import com.jalrevo.pay.R;

public class EditArticleTagActivity extends BaseActivity {
    private static final String TAG = "EditArticleTagActivity";
    private ArticleData article;
    private TextView rightButton;
    private ArticleTagChooserView tagPicker;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                tagPicker.publish();
                break;
            case R.id.left:
                // Saves the chooser's state before the activity closes.
                tagPicker.saveOnExit();
                finish();
                break;
        }
    }

    @Override
    protected boolean prepareData() {
        String articleId = getIntent().getStringExtra("article_id");
        article = ArticleManager.getInstance().getCachedArticle(articleId);
        // Both a non-empty id and a cached article are required before the views are built.
        return !TextUtils.isEmpty(articleId) && article != null;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.article_tag, R.string.finish, 0);
        // Kept for getRightButton.
        rightButton = titleBar.getRightText();
        setTopBar(titleBar.getRootView());

    }

    public TextView getRightButton() {
        return rightButton;
    }

    @Override
    protected void initViews() {
        LoadingUtils.show(getContext(), com.jalrevo.core.R.string.loading);
        ArticleManager.getInstance().loadArticleDictionary(new DataCallback<ArticleSummary>() {
            @Override
            public void onResult(ArticleSummary articleSummary) {
                LoadingUtils.dismiss(EditArticleTagActivity.this.getContext());
                // A null dictionary is treated as a network failure: the screen shows a toast and
                // closes without building the chooser.
                if (articleSummary == null) {
                    ToastUtils.show(com.jalrevo.lib.R.string.exception_network);
                    finish();
                    return;
                }
                FrameLayout container = (FrameLayout) findViewById(com.jalrevo.core.R.id.container);
                tagPicker = new ArticleTagChooserView(getContext());
                // The tag source and article are set before the chooser inflates and attaches.
                tagPicker.setTagSource(articleSummary);
                tagPicker.setArticle(article);
                tagPicker.inflateRootView(null);
                tagPicker.onAttach();
                container.addView(tagPicker.getRootView());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_choose_article_tag;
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
}
