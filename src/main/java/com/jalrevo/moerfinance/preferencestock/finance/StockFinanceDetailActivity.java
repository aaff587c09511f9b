/*
 * Shows one finance statement of one stock on its own screen. The stock code and statement type
 * come from the launching Intent, and the title bar names the statement. A StockFinanceDetailTab
 * placed in the content frame holds the table. A bottom radio group picks the report period and
 * reloads the tab on every change. On destroy, the stock info kept by PreferenceStockManager is
 * cleared.
 */
package com.jalrevo.moerfinance.preferencestock.finance;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 股票详情二级页面
 */
public class StockFinanceDetailActivity extends BaseActivity {
    
    /**
     * stockCode and financeType are filled by parseIntentArgs and must be set before initDetailTab
     * hands them to the tab.
     */
    private String stockCode;
    private String financeType;
    private StockFinanceDetailTab detailTab;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_stock_finance_detail;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onProgressChanged(int what) {
    }

    @Override
    protected void onDataReady() {
        
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setTitleText(getTitleText());
        titleBar.onAttach();
        // The back drawable goes in the left slot, and onClick finishes the activity when that
        // slot is tapped.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getTitleForType(), "",0);
        addTitleBar(titleBar.getRootView());
    }

    @Override
    protected void initDetailTab() {
        // The tab's onInit reads financeType to choose its row layouts and indicator list, so
        // code, type and the starting period are set before inflateRootView and onAttach. The
        // starting period "1" matches the all-report button.
        detailTab = new StockFinanceDetailTab(getActivityContext());
        detailTab.setStockCode(stockCode);
        detailTab.setFinanceType(financeType);
        detailTab.setReportPeriod("1");
        detailTab.inflateRootView((ViewGroup) null);
        detailTab.onAttach();

        FrameLayout contentLayout = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content);
        contentLayout.addView(detailTab.getRootView());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    protected void bindListeners() {
        RadioGroup group = (RadioGroup) findViewById(com.caibuluo.app.R.id.bottom_bar);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int i) {
                // Button to period: all "1", annual "12", semi-annual "6", quarterly "3",
                // three-quarterly "9". Any other id keeps the current period, and loadData runs in
                // every case.
                switch (i) {
                    case com.caibuluo.app.R.id.all_report:
                        detailTab.setReportPeriod("1");
                        break;
                    case com.caibuluo.app.R.id.annual_report:
                        detailTab.setReportPeriod("12");
                        break;
                    case com.caibuluo.app.R.id.semi_annual_report:
                        detailTab.setReportPeriod("6");
                        break;
                    case com.caibuluo.app.R.id.quarterly_report:
                        detailTab.setReportPeriod("3");
                        break;
                    case com.caibuluo.app.R.id.three_quarterly_report:
                        detailTab.setReportPeriod("9");
                        break;
                }
                detailTab.loadData();
            }
        });
    }

    @Override
    protected boolean parseIntentArgs() {
        stockCode = getIntent().getStringExtra("stock_code");
        financeType = getIntent().getStringExtra("finance_info_type");
        return !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(financeType);
    }

    /**
     * Types "0" to "3" map to the main-indicators, profit, balance-sheet and cash-flow titles. Any
     * other type finishes the activity and yields an empty title.
     */
    private String getTitleForType() {
        if ("0".equals(financeType)) {
            return getString(R.string.stock_finance_main_indicators);
        } else if ("1".equals(financeType)) {
            return getString(R.string.stock_finance_profit);
        } else if ("2".equals(financeType)) {
            return getString(R.string.stock_finance_balance_sheet);
        } else if ("3".equals(financeType)) {
            return getString(R.string.stock_finance_cash_flow);
        }
        finish();
        return "";
    }

    @Override
    protected void onDestroy() {
        // Drops the per-period stock info that the detail tab stored through updateStockInfo while
        // this screen was open.
        super.onDestroy();
        PreferenceStockManager.getInstance().clearStockInfo();
    }

}
