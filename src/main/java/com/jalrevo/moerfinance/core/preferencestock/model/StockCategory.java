/*
 * A plain holder of stock and industry values: codes, names, an industry average and company
 * count, and financial figures such as EPS, equity, net assets per share, net profit, operating
 * revenue, ROE and total assets. Every value is a String stored and returned exactly as set, so
 * nothing is parsed, checked or converted here, and a field never set stays null.
 */
package com.jalrevo.moerfinance.core.preferencestock.model;

public class StockCategory {

    private String stockCode;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    private String stockName;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    /**
     * Kept as text, so any arithmetic or comparison with the stock's own figures needs parsing
     * first.
     */
    private String industryAverage;

    public String getIndustryAverage() {
        return industryAverage;
    }

    public void setIndustryAverage(String industryAverage) {
        this.industryAverage = industryAverage;
    }

    private String companyCount;

    public String getCompanyCount() {
        return companyCount;
    }

    public void setCompanyCount(String companyCount) {
        this.companyCount = companyCount;
    }

    private String industryCode;

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    private String industryName;

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    /**
     * A separate field from stockCode and industryCode; nothing here links the three or keeps them
     * consistent.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Text, not a number, like every other figure here.
     */
    private String basicEps;

    public String getBasicEps() {
        return basicEps;
    }

    public void setBasicEps(String basicEps) {
        this.basicEps = basicEps;
    }

    private String equityAsset;

    public String getEquityAsset() {
        return equityAsset;
    }

    public void setEquityAsset(String equityAsset) {
        this.equityAsset = equityAsset;
    }

    private String netAssetPerShare;

    public String getNetAssetPerShare() {
        return netAssetPerShare;
    }

    public void setNetAssetPerShare(String netAssetPerShare) {
        this.netAssetPerShare = netAssetPerShare;
    }

    private String netProfit;

    public String getNetProfit() {
        return netProfit;
    }

    public void setNetProfit(String netProfit) {
        this.netProfit = netProfit;
    }

    private String operatingRevenue;

    public String getOperatingRevenue() {
        return operatingRevenue;
    }

    public void setOperatingRevenue(String operatingRevenue) {
        this.operatingRevenue = operatingRevenue;
    }

    /**
     * Comparing row numbers as strings orders "10" before "9", so parse them before sorting rows
     * by this value.
     */
    private String rowNo;

    public String getRowNo() {
        return rowNo;
    }

    public void setRowNo(String rowNo) {
        this.rowNo = rowNo;
    }

    /**
     * Kept as text as given; the class does not compute it from netProfit or equityAsset.
     */
    private String roe;

    public String getRoe() {
        return roe;
    }

    public void setRoe(String roe) {
        this.roe = roe;
    }

    private String totalAssets;

    public String getTotalAssets() {
        return totalAssets;
    }

    public void setTotalAssets(String totalAssets) {
        this.totalAssets = totalAssets;
    }
}
