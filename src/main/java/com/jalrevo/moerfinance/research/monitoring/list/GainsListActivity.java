/*
 * Screen that hosts a GainsListView for one gains type, taking the type and the title from its
 * launching intent. parseIntent stores both extras, initTopBar shows the title in place of the
 * default title resource, and initViews builds the list view and adds its root to the list_view
 * container.
 */
package com.jalrevo.moerfinance.research.monitoring.list;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.research.R;

/**
 * 商品涨幅列表
 */
public class GainsListActivity extends BaseActivity {

    private String gainsType;
    private String gainsTitle;
    private GainsListView gainsListView;

    @Override
    protected int getLayoutId() {
        return R.layout.research_normal_top_bar_listview;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setActivity(getActivity());
        titleBar.setup();
        titleBar.setBarResources(0, R.drawable.back, R.string.commodity_price_surveillance, R.string.common_null, 0);
        titleBar.showDivider();
        // Replaces the title resource set just above; a missing GAINS_TITLE extra passes null
        // here.
        titleBar.setTitleText(gainsTitle);
        setTopBar(titleBar.getRootView());
    }

    @Override
    public void onClick(View v) {
        // A view with id left closes the screen; other clicks are ignored.
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    protected boolean parseIntent() {
        gainsType = getIntent().getStringExtra("GAINS_TYPE");
        gainsTitle = getIntent().getStringExtra("GAINS_TITLE");
        return true;
    }

    @Override
    protected void refresh(int id) {

    }

    @Override
    protected void initViews() {
        gainsListView = new GainsListView(getContext());
        // The list view sends this type with every page request, so it is set before the view is
        // inflated and set up.
        gainsListView.setGainsType(gainsType);
        gainsListView.inflateRootView(null);
        gainsListView.setup();

        FrameLayout listContainer = findViewById(R.id.list_view);
        listContainer.addView(gainsListView.getRootView());
    }

    @Override
    protected View createContentView() {
        return null;
    }
}
