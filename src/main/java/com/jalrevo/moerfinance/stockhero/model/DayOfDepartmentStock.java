package com.jalrevo.moerfinance.stockhero.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The stocks of one trading day, each with the departments that traded it.
 */
public class DayOfDepartmentStock {

    @SerializedName("trade_date")
    private String tradeDate;
    @SerializedName("list")
    private List<SalesDepartmentBean> salesDepartmentBeanList;

    public String getTradeDate() {
        return tradeDate;
    }

    public List<SalesDepartmentBean> getSalesDepartmentBeanList() {
        return salesDepartmentBeanList;
    }
}
