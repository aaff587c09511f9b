/*
 * One monitored product: its id, name, code and flag, its current price, and its price and compare
 * ratios as text, plus a short and a mid strategy. Once Gson fills the values they can only be
 * read.
 */
package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class MonitorPriceInfo {

    private String productId;
    private String productName;
    private String productCode;
    private String productFlag;
    private String currentPrice;
    private String priceRatio;
    private String compareRatio;
    /**
     * Both strategies use the StrategyBean type, and either one is null when its key is missing
     * from the JSON.
     */
    private StrategyBean shortStrategy;
    private StrategyBean midStrategy;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductFlag() {
        return productFlag;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getPriceRatio() {
        return priceRatio;
    }

    public String getCompareRatio() {
        return compareRatio;
    }

    public StrategyBean getShortStrategy() {
        return shortStrategy;
    }

    public StrategyBean getMidStrategy() {
        return midStrategy;
    }
}
