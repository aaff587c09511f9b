/*
 * Holder for a stock's record on one listing day: its price fields, its turnover, the days it was
 * listed and one DepartmentData per listing reason. Every field has a getter and a setter, and all
 * values are kept as strings. Nothing is derived or checked, so changePrice and changeRate are not
 * computed from closePrice and preClosePrice. Both lists are stored by reference and stay null
 * until set.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail.model;

import java.util.List;

/**
 * A stock on one trading day of the list (龙虎榜): its prices and turnover, the days it was listed, and its department lists.
 */
public class StockDetailData {

    private String stockCode;

    private String stockName;

    private String openPrice;

    /**
     * The change fields are set separately. A close of "10.50" over a previous close of "10.00"
     * still needs changePrice "0.50" set by the caller.
     */
    private String preClosePrice;

    private String closePrice;

    private String changePrice;

    private String changeRate;

    /**
     * Two turnover fields, each set on its own with no link between them.
     */
    private String businessAmount;

    private String businessBalance;

    /**
     * The listing days are strings, kept in whatever order the setter received them.
     */
    private List<String> dateList;

    /**
     * There is one entry per reason the stock was listed that day, so a stock listed for two
     * reasons holds two DepartmentData.
     */
    private List<DepartmentData> departmentList;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public String getPreClosePrice() {
        return preClosePrice;
    }

    public void setPreClosePrice(String preClosePrice) {
        this.preClosePrice = preClosePrice;
    }

    public String getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(String closePrice) {
        this.closePrice = closePrice;
    }

    public String getChangePrice() {
        return changePrice;
    }

    public void setChangePrice(String changePrice) {
        this.changePrice = changePrice;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public String getBusinessAmount() {
        return businessAmount;
    }

    public void setBusinessAmount(String businessAmount) {
        this.businessAmount = businessAmount;
    }

    public String getBusinessBalance() {
        return businessBalance;
    }

    public void setBusinessBalance(String businessBalance) {
        this.businessBalance = businessBalance;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public List<DepartmentData> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<DepartmentData> departmentList) {
        this.departmentList = departmentList;
    }
}
