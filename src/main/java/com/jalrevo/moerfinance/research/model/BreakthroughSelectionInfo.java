/*
 * A breakthrough selection packet: its product id, buy flag, price text, list of stocks and a
 * yield summary. Once Gson has filled the values they can only be read. A key absent from the JSON
 * leaves its field null, or zero for stockTotal.
 */
package com.jalrevo.moerfinance.research.model;

import java.util.List;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class BreakthroughSelectionInfo {

    private String productId;
    private String buyFlag;
    private String priceInfo;
    private List<StockListBean> stockList;

    public String getProductId() {
        return productId;
    }

    public String getBuyFlag() {
        return buyFlag;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public List<StockListBean> getStockList() {
        return stockList;
    }

    private YieldInfoBean yieldInfo;

    public YieldInfoBean getYieldInfo() {
        return yieldInfo;
    }

    /**
     * The yield summary keeps the highest, average and lowest yields as strings, while stockTotal
     * is an int and yieldDistribution is a list of Float.
     */
    public static class YieldInfoBean {
        private String yieldHighest;
        private String yieldAvg;
        private String yieldLowest;
        private int stockTotal;
        private List<Float> yieldDistribution;

        public String getYieldHighest() {
            return yieldHighest;
        }

        public String getYieldAvg() {
            return yieldAvg;
        }

        public String getYieldLowest() {
            return yieldLowest;
        }

        public int getStockTotal() {
            return stockTotal;
        }

        public List<Float> getYieldDistribution() {
            return yieldDistribution;
        }
    }
}
