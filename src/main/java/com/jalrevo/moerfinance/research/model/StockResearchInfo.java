package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class StockResearchInfo {

    private String stockCode;
    private String stockName;
    private String openPrice;
    private String yield;

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public String getYield() {
        return yield;
    }
}
