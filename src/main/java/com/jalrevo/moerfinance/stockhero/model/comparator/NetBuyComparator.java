/*
 * Compares stock-hero rows of three model types by net buy, and any other object counts as 0.
 * Order 2 reverses the result and every other value sorts ascending, so order 1 and, for example,
 * order 0 behave the same.
 */
package com.jalrevo.moerfinance.stockhero.model.comparator;

import com.jalrevo.moerfinance.stockhero.model.IndividualStockBean;
import com.jalrevo.moerfinance.stockhero.model.SalesDepartmentBean;

import java.util.Comparator;

/**
 * Orders stock-hero rows by net buy: order 1 ascending, 2 descending.
 */
public class NetBuyComparator<T> implements Comparator<T> {

    private final int order;

    public NetBuyComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(T o1, T o2) {
        int result = Double.compare(netBuy(o1), netBuy(o2));
        // Negating the result flips the sort. For example, net buys 5 and 3 give 1, so with order
        // 2 the 5 comes first.
        return order == 2 ? -result : result;
    }

    private static double netBuy(Object o) {
        if (o instanceof IndividualStockBean) {
            return ((IndividualStockBean) o).getNetBuy();
        } else if (o instanceof SalesDepartmentBean) {
            return ((SalesDepartmentBean) o).getNetBuy();
        } else if (o instanceof SalesDepartmentBean.DepartInfoBean) {
            return ((SalesDepartmentBean.DepartInfoBean) o).getNetBuy();
        }
        return 0;
    }
}
