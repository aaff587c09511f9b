package com.jalrevo.moerfinance.stockhero.model.comparator;

import com.jalrevo.moerfinance.stockhero.model.IndividualStockBean;
import com.jalrevo.moerfinance.stockhero.model.SalesDepartmentBean;

import java.util.Comparator;

/**
 * Orders stock-hero rows by rate (change rate of a stock, buy success rate of a department):
 * order 1 ascending, 2 descending. A rate that is no number sorts lowest.
 */
public class RateComparator<T> implements Comparator<T> {

    private final int order;

    public RateComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(T o1, T o2) {
        int result = Double.compare(rate(o1), rate(o2));
        return order == 2 ? -result : result;
    }

    private static double rate(Object o) {
        String rate = null;
        if (o instanceof IndividualStockBean) {
            rate = ((IndividualStockBean) o).getChangeRate();
        } else if (o instanceof SalesDepartmentBean) {
            rate = ((SalesDepartmentBean) o).getChangeRate();
        } else if (o instanceof SalesDepartmentBean.DepartInfoBean) {
            rate = ((SalesDepartmentBean.DepartInfoBean) o).getToBuySuccessRate();
        }
        if (rate == null) {
            return -Double.MAX_VALUE;
        }
        try {
            return Double.parseDouble(rate.replace("%", "").trim());
        } catch (NumberFormatException e) {
            return -Double.MAX_VALUE;
        }
    }
}
