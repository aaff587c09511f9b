package com.jalrevo.moerfinance.core.homepage.model;

/**
 * One stock pool of the master stock page, named by the stock it is about.
 */
public class StockPool {

    private String stockCode;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }
}
