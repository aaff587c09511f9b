/*
 * Shows two StocksListView pages, a free list and a charge list, one at a time in a shared content
 * container, with two tabs in the title bar. initTitleBar creates the tab views, and selectTab
 * needs them. initViews builds both pages, inflates their roots and attaches them, then
 * initFromIntent picks the first tab and the buy mode from the intent. A tab click clears the
 * container, marks the selected tab and adds that page's root view.
 */
package com.jalrevo.moerfinance.preferencestock.stocklist;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;

import java.util.ArrayList;

/**
 * 新 股票观点列表
 */

public class StocksViewOfMineActivity extends BaseActivity {

    private FrameLayout contentContainer;

    /**
     * Index 0 holds the free page and index 1 the charge page, matching the tab number used in
     * initFromIntent.
     */
    private ArrayList<View> pages = new ArrayList<>();

    private StocksListView freeList, chargeList;


    @Override
    public void onClick(View v) {
        // The tabs swap whole page roots in the container; the back button on the left closes the
        // activity.
        int id = v.getId();
        if (id == R.id.charge) {
            contentContainer.removeAllViews();
            selectTab(1);
            contentContainer.addView(chargeList.getRootView());
        } else if (id == R.id.free) {
            contentContainer.removeAllViews();
            selectTab(0);
            contentContainer.addView(freeList.getRootView());
        } else if (id == com.jalrevo.pay.R.id.left) {
            finish();
        }
    }

    private TextView freeTab, chargeTab;

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(com.jalrevo.pay.R.id.top_bar));
        titleBar.setOnTitleClickListener((StatusListener) getClickListener());
        titleBar.onAttach();
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, "", "", 0);
        FrameLayout titleContainer = (FrameLayout) titleBar.getRootView().findViewById(R.id.title_tab);
        titleContainer.setOnClickListener(getClickListener());
        // The two tab labels come from a separate layout that is added into the title bar's tab
        // container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.top_bar_tab_stock_view, null);
        freeTab = (TextView) view.findViewById(R.id.free);
        freeTab.setOnClickListener(getClickListener());
        chargeTab = (TextView) view.findViewById(R.id.charge);
        chargeTab.setOnClickListener(getClickListener());
        titleContainer.addView(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_ranking;
    }

    @Override
    protected View createRootView() {
        return null;
    }

    @Override
    protected void initViews() {
        // The free and charge pages differ only in list type and order type. Each page's root is
        // inflated before onAttach, which casts that root to FrameLayout.
        freeList = new StocksListView(getContext(), 269680642, "1");
        freeList.inflateRootView(null);
        freeList.onAttach();

        chargeList = new StocksListView(getContext(), 269680643, "2");
        chargeList.inflateRootView(null);
        chargeList.onAttach();

        pages.add(freeList.getRootView());
        pages.add(chargeList.getRootView());

        contentContainer = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content_container);

        RelativeLayout masterTitleLayout = (RelativeLayout) findViewById(R.id.master_title);
        TextView title = (TextView) findViewById(R.id.stock_view);
        title.setText(com.jalrevo.pay.R.string.stock_view);
        masterTitleLayout.setVisibility(View.VISIBLE);

        initFromIntent();
    }

    public void initFromIntent() {
        // If the "stock_of_mine" extra is missing or not a number, parseInt throws. The tab then
        // stays 0, and both buy-mode lines are skipped, so both pages keep buyMode false.
        int tab = 0;
        try {
            Intent intent = getIntent();
            String type = intent.getStringExtra("stock_of_mine");
            tab = Integer.parseInt(type);
            freeList.setBuyMode(intent.getBooleanExtra("is_trading_day", true));
            chargeList.setBuyMode(intent.getBooleanExtra("is_trading_day", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentContainer.removeAllViews();
        contentContainer.addView(pages.get(tab));
        selectTab(tab);
    }


    public void selectTab(int groupIndex) {
        // Any index other than 0 selects the charge tab.
        freeTab.setSelected(groupIndex == 0);
        chargeTab.setSelected(groupIndex != 0);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onFirstShow() {

    }

    @Override
    protected void onProgressChanged(int newProgress) {

    }

}
