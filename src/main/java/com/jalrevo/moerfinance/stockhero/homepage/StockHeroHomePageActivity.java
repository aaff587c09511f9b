/*
 * Hosts the stock hero home screen in a generic layout that has a top bar and an empty content
 * frame, into which initViews inserts a StockHeroHomeFragment view. initTopBar builds a TitleBar
 * with a back icon and the stock_hero title and routes its clicks to this activity's onClick,
 * where the left button finishes the activity. onCreate also records a page-view event.
 */
package com.jalrevo.moerfinance.stockhero.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 游资机构首页
 */

public class StockHeroHomePageActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return com.jalrevo.lib.R.layout.activity_empty_with_top_bar;
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    protected void initTopBar() {
        // The TitleBar wraps the top_bar view already in the window instead of inflating a new
        // one.
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(R.string.stock_hero), "", 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        // The fragment is not added through a FragmentManager: it is inflated with no parent and
        // attached, and its root view is added to the content frame by hand.
        StockHeroHomeFragment stockDetailFragment = new StockHeroHomeFragment(getActivityContext());
        stockDetailFragment.inflateRootView(null);
        stockDetailFragment.onAttach();

        FrameLayout content = findViewById(com.jalrevo.lib.R.id.content);
        content.addView(stockDetailFragment.getRootView());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onUpdate(int flag) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(getActivityContext(), EventIds.STOCK_HERO_HOME_PAGE);
    }
}
