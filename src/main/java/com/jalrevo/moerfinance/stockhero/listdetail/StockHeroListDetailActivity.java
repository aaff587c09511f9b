/*
 * Opens the stock-hero detail screen. parseIntent reads the starting indicator index (default 0)
 * and the trade date (null when absent). initContent passes both to a StockHeroDetailView,
 * inflates and sets it up, then adds its root into the content frame. The title bar's back button
 * finishes the activity.
 */
package com.jalrevo.moerfinance.stockhero.listdetail;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class StockHeroListDetailActivity extends BaseActivity {

    public static final String KEY_STOCK_DETAIL_INDEX = "key_stock_detail_index";
    public static final String KEY_STOCK_DETAIL_TRADE_DATE = "key_stock_detail_trade_date";
    private int index;
    private String tradeDate;

    @Override
    protected int getLayoutId() {
        return com.jalrevo.lib.R.layout.activity_empty_with_top_bar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title bar's left button is handled, and other clicks are ignored.
            case R.id.left:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setOnTitleClickListener(getTopBarListener());
        titleBar.setup();
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(R.string.stock_hero_detail), "", 0);
        titleBar.setBarColorRes(R.color.color12);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initContent() {
        StockHeroDetailView mainView = new StockHeroDetailView(getActivityContext());
        // The index and date are set before inflateRootView and setup, so they are already in
        // place when the view initializes and picks its first page.
        mainView.setIndicatorIndex(index);
        mainView.setDate(tradeDate);
        mainView.inflateRootView(null);
        mainView.setup();

        ((FrameLayout)findViewById(com.jalrevo.lib.R.id.content)).addView(mainView.getRootView());
    }

    @Override
    protected View getContentView() {
        // The content is added into the layout's content frame in initContent instead of being
        // supplied here.
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void handleTask(int key) {

    }

    @Override
    protected boolean parseIntent() {
        index = getIntent().getIntExtra(KEY_STOCK_DETAIL_INDEX, 0);
        tradeDate = getIntent().getStringExtra(KEY_STOCK_DETAIL_TRADE_DATE);
        return super.parseIntent();
    }
}
