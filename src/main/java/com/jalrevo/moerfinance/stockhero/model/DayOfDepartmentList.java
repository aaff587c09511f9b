/*
 * A Gson model of one trading day's departments, read from "trade_date" and "list". Its list holds
 * department entries directly, not stocks.
 */
package com.jalrevo.moerfinance.stockhero.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The sales departments on the list of one trading day.
 */
public class DayOfDepartmentList {

    @SerializedName("trade_date")
    private String tradeDate;
    @SerializedName("list")
    private List<SalesDepartmentBean.DepartInfoBean> departInfoBeanList;

    public String getTradeDate() {
        return tradeDate;
    }

    /**
     * This is null when the response has no "list" field; unlike
     * SalesDepartmentBean.getDepartInfo, it is not replaced.
     */
    public List<SalesDepartmentBean.DepartInfoBean> getDepartInfoBeanList() {
        return departInfoBeanList;
    }
}
