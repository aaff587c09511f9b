/*
 * The institution page of the individual stock lists, with its own page type for the request and
 * one header view.
 */
package com.jalrevo.moerfinance.stockhero.listdetail.trend;

import android.content.Context;

/**
 * The stocks institutions bought on the day.
 */
public class InstitutionFragment extends IndividualStockListFragment {

    public InstitutionFragment(Context context) {
        super(context);
    }

    @Override
    protected int getPageType() {
        return 269680659;
    }

    @Override
    protected int getHeaderViewCount() {
        return 1;
    }
}
