/*
 * Shows purchased articles in an activity. initTitleBar binds a title bar with a back button to
 * the top_bar view. initViews creates an ArticleListView, inflates and attaches it, then adds it
 * to the article_content container. A refresh and a click on the left title button are the only
 * inputs handled; the data and title hooks are empty.
 */
package com.jalrevo.moerfinance.article.residemenu;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 已购买的文章
 */
public class PurchasedArticleActivity extends BaseActivity {

    private ArticleListView articleView;

    @Override
    public void onRefresh() {
        // articleView is set only in initViews, so a refresh before then does nothing; otherwise
        // the refresh is forwarded to the list view as a back press.
        if(articleView != null){
            articleView.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left title-bar button is handled, and it closes the activity.
        if(v.getId() == R.id.left){
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_articlelist;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar=new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setTitleText(getTitleText());
        // The activity itself is cast to StatusListener and receives the title bar's clicks.
        titleBar.setOnTitleClickListener((StatusListener) this);
        titleBar.onAttach();
        titleBar.setBarResources(0,com.jalrevo.lib.R.drawable.back,R.string.bought_article,0,0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        FrameLayout contentView = (FrameLayout) findViewById(com.caibuluo.app.R.id.article_content);
        articleView = new ArticleListView(getContext());
        articleView.inflateRootView(contentView);
        articleView.onAttach();
        contentView.addView(articleView.getRootView());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void updateTitle(int title) {

    }
}
