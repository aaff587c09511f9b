package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class StrategyBean {

    private String stockName;
    private String winRatio;

    public String getStockName() {
        return stockName;
    }

    public String getWinRatio() {
        return winRatio;
    }
}
