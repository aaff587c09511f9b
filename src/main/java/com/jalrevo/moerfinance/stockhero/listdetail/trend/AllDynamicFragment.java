/*
 * A page listing every stock on the day's list, with its own page type for the request and no
 * header views.
 */
package com.jalrevo.moerfinance.stockhero.listdetail.trend;

import android.content.Context;

/**
 * All stocks on the list of the day.
 */
public class AllDynamicFragment extends IndividualStockListFragment {

    public AllDynamicFragment(Context context) {
        super(context);
    }

    @Override
    protected int getPageType() {
        return 269680658;
    }

    @Override
    protected int getHeaderViewCount() {
        return 0;
    }
}
