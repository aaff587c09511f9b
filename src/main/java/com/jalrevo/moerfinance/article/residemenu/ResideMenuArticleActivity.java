/*
 * Shows the user's own articles as tabs in a MyArticlesView, with a title bar whose right button
 * opens ArticleWriteActivity. A tab key arrives as the ARTICLE_TAB_KEY extra. parseIntent stores
 * it and, when the tabs view already exists, selects that tab, while initViews hands the stored
 * key to the new view. After the write screen returns RESULT_OK, the tabs view is given an empty
 * key.
 */
package com.jalrevo.moerfinance.article.residemenu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.article.write.ArticleWriteActivity;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class ResideMenuArticleActivity extends BaseActivity {

    private MyArticlesView tabsView;

    private String tabKey;

    @Override
    protected boolean parseIntent() {
        tabKey = getIntent().getStringExtra("ARTICLE_TAB_KEY");
        // While tabsView is still null the key is only kept for initViews; an empty or missing
        // extra never changes the current tab.
        if (!TextUtils.isEmpty(tabKey) && tabsView != null) {
            tabsView.selectTab(tabKey);
        }

        return super.parseIntent();
    }

    @Override
    public void onRefresh() {
        if (tabsView != null) {
            tabsView.onBackPressed();
        }
    }

    /**
     * 单击事件接口
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right) {
            // 2201 is the request code that onActivityResult checks for.
            Intent writeIntent = new Intent(getContext(), ArticleWriteActivity.class);
            startActivityForResult(writeIntent, 2201);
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
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setTitleText(getTitleText());
        titleBar.setOnTitleClickListener((StatusListener) this);
        titleBar.onAttach();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.my_article, R.string.edit_article, com.caibuluo.app.R.drawable.write_artile);
        titleBar.hideDivider();
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        FrameLayout contentView = (FrameLayout) findViewById(com.caibuluo.app.R.id.article_content);
        tabsView = new MyArticlesView(getContext());
        tabsView.inflateRootView(contentView);
        // selectTab is called before onAttach; if the pager is not built yet, MyArticlesView
        // stores the key and applies "2" when it builds its pages.
        tabsView.selectTab(tabKey);
        tabsView.onAttach();
        contentView.addView(tabsView.getRootView());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2201 && resultCode == RESULT_OK) {
            if (tabsView != null) {
                // An empty key matches neither "1" nor "2", so MyArticlesView only clears its
                // stored key; the current page is kept and no event is posted.
                tabsView.selectTab("");
            }
        }
    }
}
