/*
 * Hosts the commodity detail screen. It reads the commodity name, id and code from the launching
 * intent, shows the name in the title bar and places a CommodityGainDetailView inside the
 * list_view frame.
 */
package com.jalrevo.moerfinance.research.monitoring.detail;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.research.R;

/**
 * 监控详情界面
 */
public class MonitorDetailActivity extends BaseActivity {

    private CommodityGainDetailView detailView;
    private String commodityName;
    private String commodityId;
    private String commodityCode;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click on the view with id left closes the screen.
        if (R.id.left == id) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.research_normal_top_bar_listview;
    }

    @Override
    protected boolean parseIntent() {
        // Missing extras are read as null, and the intent is always accepted since this returns
        // true.
        Intent intent = getIntent();
        commodityName = intent.getStringExtra("COMMODITY_NAME");
        commodityId = intent.getStringExtra("COMMODITY_ID");
        commodityCode = intent.getStringExtra("COMMODITY_CODE");
        return true;
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        titleBar.setBarResources(0, R.drawable.back, R.string.commodity_price_surveillance,
                R.string.common_null, 0);
        titleBar.showDivider();
        // Replaces the resource title set just above with the commodity name.
        titleBar.setTitleText(commodityName);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        detailView = new CommodityGainDetailView(getContext());

        // Id and code are passed in before the view is inflated and attached, since its stock and
        // point-data requests read them. The name is set afterwards and is read when a stock's
        // chart is built.
        detailView.setCommodityId(commodityId);
        detailView.setCommodityCode(commodityCode);

        detailView.inflateRootView((ViewGroup) null);
        detailView.onAttach();
        detailView.setCommodityName(commodityName);

        ((FrameLayout) findViewById(R.id.list_view)).addView(detailView.getRootView());
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void onStatusChanged(int status) {
    }
}
