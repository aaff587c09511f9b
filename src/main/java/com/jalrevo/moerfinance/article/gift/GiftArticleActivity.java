/*
 * Shows the gift article catalog page. initTopBar builds a TitleBar with a back icon and the
 * catalog title. initContent attaches a GiftArticleListView to the content area, and that view
 * does its own loading and navigation. A tap on the left view closes the page, and reselecting the
 * tab scrolls the list back to the top.
 */
package com.jalrevo.moerfinance.article.gift;

import android.view.View;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 赠送文章目录页面
 */
public class GiftArticleActivity extends BaseActivity {

    private GiftArticleListView articleList;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_gift_article;
    }

    @Override
    protected View getExtraView() {
        return null;
    }

    @Override
    protected void onFirstShow() {
    }

    @Override
    protected void onStatusChanged(int index) {}

    @Override
    protected void initTopBar() {
        // The bar's root view and context are set before onAttach. The bar's root view is then
        // installed as the page's top bar.
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setContext(getContext());
        titleBar.onAttach();
        titleBar.setOnTitleClickListener((StatusListener) this);
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back,
                R.string.article_gift_catalog, 0, 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initContent() {
        articleList = new GiftArticleListView(getActivityContext());
        articleList.setContext(getContext());
        articleList.setRootView(findViewById(com.jalrevo.login.R.id.content_area));
        articleList.onAttach();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onTabReselected() {
        // articleList is only assigned in initContent, so this check covers a reselect that comes
        // before the content exists. onBackPressed here scrolls the list to its first row and does
        // not leave the page.
        if (null != articleList) {
            articleList.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the view with id left reacts, and it ends the activity.
        if (v.getId() == R.id.left) {
            finish();
        }
    }
}
