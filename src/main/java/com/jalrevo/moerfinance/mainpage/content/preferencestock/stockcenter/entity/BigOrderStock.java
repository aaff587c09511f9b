package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

/**
 * A monitored stock with its change rate and the numbers of big buy and sell orders seen, as the
 * big-order monitor page and the stock monitor list read it from the server.
 */
public class BigOrderStock {

    private String stockName;

    private String stockCode;

    private String changeRate;

    private int sale;

    private int buy;

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public int getSale() {
        return sale;
    }

    public int getBuy() {
        return buy;
    }
}
