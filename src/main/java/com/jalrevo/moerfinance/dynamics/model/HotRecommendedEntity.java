package com.jalrevo.moerfinance.dynamics.model;

import java.util.List;

/**
 * A hot recommended (or most purchased) article of the follow feed, read with Gson: its id, title,
 * free/stock flags, read and purchase counts, time and the stocks it is about.
 */
public class HotRecommendedEntity {
    private String articleId;
    private String title;
    private String freeFlag;
    private String hasStock;
    private String browseCount;
    private String buyCount;
    private String pubTime;
    private List<StockInfoEntity> stockInfo;

    public String getArticleId() { return articleId; }
    public String getTitle() { return title; }
    public String getFreeFlag() { return freeFlag; }
    public String getHasStock() { return hasStock; }
    public String getBrowseCount() { return browseCount; }
    public String getBuyCount() { return buyCount; }
    public String getPubTime() { return pubTime; }
    public List<StockInfoEntity> getStockInfo() { return stockInfo; }

    public static class StockInfoEntity {
        private String stockCode;
        private String stockName;
        private String changeRate;

        public String getStockCode() { return stockCode; }
        public String getStockName() { return stockName; }
        public String getChangeRate() { return changeRate; }
    }
}
