/*
 * One optimal strategy pick: the strategy's name and flag, the stock's name and code, hold days,
 * win ratio, yield and a URL. All are strings as sent in the JSON and can only be read once Gson
 * fills them. Numbers such as holdDay stay text, so they must be parsed before any arithmetic.
 */
package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class OptimalStrategyBean {

    private String strategyName;
    private String strategyFlag;
    private String stockName;
    private String stockCode;
    private String holdDay;
    private String winRatio;
    private String yield;
    private String url;

    public String getStrategyName() {
        return strategyName;
    }

    public String getStrategyFlag() {
        return strategyFlag;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getHoldDay() {
        return holdDay;
    }

    public String getWinRatio() {
        return winRatio;
    }

    public String getYield() {
        return yield;
    }

    public String getUrl() {
        return url;
    }
}
