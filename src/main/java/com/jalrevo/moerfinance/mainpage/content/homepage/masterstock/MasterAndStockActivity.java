/*
 * Opens the ranking screen. It turns the "type" intent extra into a tab key and builds a title bar
 * whose left and right taps come back to onClick. It then puts a MasterAndStockView, built with
 * that key, into the content container. initContent reads tabType, and only parseIntentType sets
 * it, so parseIntentType has to run before initContent.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.masterstock;

import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class MasterAndStockActivity extends BaseActivity {

    private MasterAndStockView masterView;
    private String tabType;

    @Override
    protected boolean parseIntentType() {
        String from = getIntent().getStringExtra("type");
        // The value returned here is later passed down to MasterTabViewGroup.indexOfTabType, which
        // matches these same four keys.
        tabType = mapTabType(from);
        return true;
    }

    /**
     * The literal comes first in each equals call, so a missing extra (null) is handled without a
     * check. For example, "week" gives "tab_type_week", while null or any unknown value such as
     * "day" falls through to "tab_type_popularity".
     */
    private String mapTabType(String from) {
        return "fans".equals(from) ? "tab_type_fans" :
                "week".equals(from) ? "tab_type_week" :
                        "month".equals(from) ? "tab_type_month" :
                                "tab_type_popularity";
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setTitleText(getTitleText());
        // The activity is the click listener, so taps on the bar's left and right views are
        // handled in onClick below.
        titleBar.setOnTitleClickListener(this);
        titleBar.onAttach();
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(R.string.master_hand), getString(R.string.common_null), com.jalrevo.lib.R.drawable.search);
        titleBar.hideDivider();
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void onScrollChanged(int scrollY) {

    }

    @Override
    protected void initSubViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initContent() {
        // This uses the same sequence as every nested group in this screen: construct with the tab
        // key, call onViewAttached, call onAttach, then add getRootView() to a parent container.
        masterView = new MasterAndStockView(getContext(), tabType);
        masterView.onViewAttached(null);
        masterView.onAttach();
        FrameLayout contentContainer = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content_container);
        contentContainer.addView(masterView.getRootView());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The right view opens the /search/Search route through ARouter, and the left view closes
        // this screen.
        if (id == R.id.right) {
            ARouter.getInstance().build("/search/Search").navigation(getContext());
        } else if (id == R.id.left) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // The null check covers a refresh that arrives before initContent has created the view.
        if (masterView != null) {
            masterView.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_master_and_stock;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }
}
