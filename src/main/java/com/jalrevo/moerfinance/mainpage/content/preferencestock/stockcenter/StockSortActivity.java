package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.framework.BaseActivity;

/**
 * A stock ranking on its own screen (from a block of the market center or a stockSort.htm link):
 * the sort ("sortClass"), the block's code ("STOCK_TYPE") and name ("STOCK_TITLE") and the block
 * kind (StockSortPage.SORT_CLASS_KEY) go to the StockSortPage it shows.
 */
public class StockSortActivity extends BaseActivity {

    private StockSortPage sortPage;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View getLayoutView() {
        sortPage = new StockSortPage(this);
        sortPage.setSortType(getIntent().getStringExtra("sortClass"));
        if (getIntent().getStringExtra("STOCK_TYPE") != null) {
            sortPage.setStockCode(getIntent().getStringExtra("STOCK_TYPE"));
        }
        sortPage.setTitle(getIntent().getStringExtra("STOCK_TITLE"));
        sortPage.setSubNewStockType(getIntent().getIntExtra(StockSortPage.SORT_CLASS_KEY, 0));
        sortPage.inflateRootView((ViewGroup) null);
        sortPage.onAttach();
        return sortPage.getRootView();
    }
}
