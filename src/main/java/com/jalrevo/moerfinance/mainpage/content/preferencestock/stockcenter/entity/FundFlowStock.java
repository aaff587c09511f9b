package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

/**
 * A monitored stock with its current price, change rate and fund flow, as the fund monitor page
 * and the fund monitor list read it from the server.
 */
public class FundFlowStock {

    private String stockName;

    private String stockCode;

    private String currentPrice;

    private String fund;

    private String changeRate;

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getFund() {
        return fund;
    }

    public String getChangeRate() {
        return changeRate;
    }
}
