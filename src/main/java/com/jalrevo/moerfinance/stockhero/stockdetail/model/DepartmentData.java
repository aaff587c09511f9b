/*
 * Plain holder for one listing reason of a stock's day on the list, with a getter and setter per
 * field and no checks. Amounts stay strings exactly as set, so any formatting or arithmetic is
 * left to readers. The buying and selling departments are kept in separate lists, and either list
 * is null until its setter is called.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail.model;

import java.util.List;

/**
 * One reason the stock entered the list (龙虎榜) on the day: the reason, the totals bought/sold/net, and the top buying and selling departments.
 */
public class DepartmentData {

    private String reason;

    /**
     * The buy, sale and net totals are independent fields. Nothing here keeps net equal to buy
     * minus sale: setting buy "100" and sale "40" leaves net as whatever was set.
     */
    private String buyBalance;

    private String saleBalance;

    private String netBalance;

    /**
     * Both lists are stored by reference, so later changes to a passed list show through the
     * getter.
     */
    private List<DepartmentTrade> buyList;

    private List<DepartmentTrade> saleList;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getBuyBalance() {
        return buyBalance;
    }

    public void setBuyBalance(String buyBalance) {
        this.buyBalance = buyBalance;
    }

    public String getSaleBalance() {
        return saleBalance;
    }

    public void setSaleBalance(String saleBalance) {
        this.saleBalance = saleBalance;
    }

    public String getNetBalance() {
        return netBalance;
    }

    public void setNetBalance(String netBalance) {
        this.netBalance = netBalance;
    }

    public List<DepartmentTrade> getBuyList() {
        return buyList;
    }

    public void setBuyList(List<DepartmentTrade> buyList) {
        this.buyList = buyList;
    }

    public List<DepartmentTrade> getSaleList() {
        return saleList;
    }

    public void setSaleList(List<DepartmentTrade> saleList) {
        this.saleList = saleList;
    }
}
