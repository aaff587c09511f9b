/*
 * The hot-money page of the individual stock lists, with its own page type for the request and two
 * header views.
 */
package com.jalrevo.moerfinance.stockhero.listdetail.trend;

import android.content.Context;

/**
 * The stocks hot money bought on the day.
 */
public class HotMoneyFragment extends IndividualStockListFragment {

    public HotMoneyFragment(Context context) {
        super(context);
    }

    @Override
    protected int getPageType() {
        return 269680660;
    }

    @Override
    protected int getHeaderViewCount() {
        return 2;
    }
}
