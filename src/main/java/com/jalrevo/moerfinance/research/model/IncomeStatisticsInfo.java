/*
 * A packet's income statistics: a period, three yield texts (all stocks, top stocks and the stock
 * index), a point series for each of those three, and a monthly ranking of stocks. IncomeCountView
 * shows the period and the three yields. Values stay as Gson set them, and missing keys leave
 * nulls.
 */
package com.jalrevo.moerfinance.research.model;

import java.util.List;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class IncomeStatisticsInfo {

    private String statisticPeriod;
    private String allStockYield;
    private String topStockYield;
    private String stockIndexYield;
    /**
     * These series use the package's top-level PointDataBean, whose price is a String, not the
     * float-priced bean nested in PointData.
     */
    private List<PointDataBean> allStockPoint;
    private List<PointDataBean> topStockPoint;
    private List<PointDataBean> stockIndexPoint;
    private List<MonthRankingBean> monthRanking;

    public String getStatisticPeriod() {
        return statisticPeriod;
    }

    public String getAllStockYield() {
        return allStockYield;
    }

    public String getTopStockYield() {
        return topStockYield;
    }

    public String getStockIndexYield() {
        return stockIndexYield;
    }

    public List<PointDataBean> getAllStockPoint() {
        return allStockPoint;
    }

    public List<PointDataBean> getTopStockPoint() {
        return topStockPoint;
    }

    public List<PointDataBean> getStockIndexPoint() {
        return stockIndexPoint;
    }

    public List<MonthRankingBean> getMonthRanking() {
        return monthRanking;
    }

    public static class MonthRankingBean {
        private String stockCode;
        private String stockName;
        private String yield;

        public String getStockCode() {
            return stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public String getYield() {
            return yield;
        }
    }
}
