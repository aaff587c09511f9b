package com.jalrevo.moerfinance.stockhero.listdetail.department;

import android.content.Context;

/**
 * Stocks that departments bought and sold on the same day (做T).
 */
public class DoTDepartmentFragment extends SalesDepartmentFragment {

    public DoTDepartmentFragment(Context context) {
        super(context);
    }

    @Override
    protected int requestTypeValue() {
        return 269680657;
    }

    @Override
    protected int defaultSortMode() {
        return 2;
    }
}
