package com.jalrevo.moerfinance.stockhero.listdetail.department;

import android.content.Context;

/**
 * Stocks bought by departments of one city on the day.
 */
public class SameCityDepartmentFragment extends SalesDepartmentFragment {

    public SameCityDepartmentFragment(Context context) {
        super(context);
    }

    @Override
    protected int requestTypeValue() {
        return 269680656;
    }

    @Override
    protected int defaultSortMode() {
        return 1;
    }
}
