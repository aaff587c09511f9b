/*
 * Carries one stock of a big-data report as the server's strings, read by Gson. The report detail
 * screen and the history rows show its names, dates, prices, advice and total yield, and they open
 * the stock detail route with its code.
 */
package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class StockListBean {

    private String reportId;
    /**
     * stockCode is what the stock detail route is opened with, while stockNo is the code the
     * report screens display.
     */
    private String stockCode;
    private String stockNo;
    private String stockName;
    private String buyDate;
    private String sellDate;
    private String openPrice;
    private String currentPrice;
    private String displayCurrentValue;
    private String openFlag;
    private String holdDesc;
    private String recommendDesc;
    private String recommendReason;
    private String yieldToday;
    /**
     * Handed as text to the signed percent formatter by the screens; no number is parsed here.
     */
    private String yieldTotal;

    public String getReportId() {
        return reportId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockNo() {
        return stockNo;
    }

    public String getStockName() {
        return stockName;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public String getSellDate() {
        return sellDate;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getDisplayCurrentValue() {
        return displayCurrentValue;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public String getHoldDesc() {
        return holdDesc;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public String getYieldToday() {
        return yieldToday;
    }

    public String getYieldTotal() {
        return yieldTotal;
    }
}
