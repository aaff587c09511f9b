package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class MonitorStockInfo {

    private String stockCode;
    private String stockName;
    private StrategyPreference strategyPreference;
    private String revenueRatio;
    private String dailyIncreaseOne;
    private String dailyIncreaseFive;
    private String dailyIncreaseTwenty;

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public StrategyPreference getStrategyPreference() {
        return strategyPreference;
    }

    public String getRevenueRatio() {
        return revenueRatio;
    }

    public String getDailyIncreaseOne() {
        return dailyIncreaseOne;
    }

    public String getDailyIncreaseFive() {
        return dailyIncreaseFive;
    }

    public String getDailyIncreaseTwenty() {
        return dailyIncreaseTwenty;
    }

    /**
     * The strategy that prefers the stock, opened by its URL.
     */
    public static class StrategyPreference {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
