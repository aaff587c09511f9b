/*
 * Hosts the commodity monitoring screen inside the base activity's layout. initTopBar builds a
 * title bar with a back button and the screen title, and initView creates a CommodityMonitorView
 * and adds its root to the list_view frame. The back button finishes the activity, and a login
 * reloads the monitor data. Logout and the remaining hooks do nothing.
 */
package com.jalrevo.moerfinance.research.monitoring;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.research.R;

/**
 * @description 大宗商品监控-容器Activity
 */
public class CommodityMonitorActivity extends BaseActivity implements LoginAgency.LoginListener {

    /**
     * 监控内容页
     */
    private CommodityMonitorView monitorView;

    @Override
    public void onClick(View view) {
        // Only the left back button is handled; other clicks are ignored.
        int id = view.getId();
        if (id == R.id.left) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.research_normal_top_bar_listview;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setOnTitleClickListener(getTitleClickListener());
        titleBar.onAttach();
        titleBar.setBarResources(0, R.drawable.back, R.string.commodity_price_surveillance, R.string.common_null, 0);
        // Shows the divider under the title bar; this screen uses it only for back and title.
        titleBar.showDivider();
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The view is inflated and attached before its root is added to the frame, so a root
        // exists when it is added.
        monitorView = new CommodityMonitorView(getContext());
        monitorView.inflateRootView(null);
        monitorView.onAttach();

        FrameLayout container = (FrameLayout) findViewById(R.id.list_view);
        container.addView(monitorView.getRootView());
    }

    @Override
    protected void onLoadState(int state) {

    }

    @Override
    public void onLoggedIn() {
        monitorView.loadData();
    }

    @Override
    public void onLoggedOut() {

    }
}
