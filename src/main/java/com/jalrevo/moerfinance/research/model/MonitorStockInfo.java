package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class MonitorStockInfo {

    private String stockCode;
    private String stockName;
    private String strategyPreference;

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStrategyPreference() {
        return strategyPreference;
    }
}
