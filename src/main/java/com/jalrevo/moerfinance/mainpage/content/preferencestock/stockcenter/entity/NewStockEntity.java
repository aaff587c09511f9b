/*
 * Gson fills result from the answer's result array, one ResultBean per stock with its name, code,
 * price and change rate as strings.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

import java.util.List;

/**
 * Server answer for the stock center, parsed with Gson from the whole response.
 */
public class NewStockEntity {

    private List<ResultBean> result;

    /**
     * This getter is named getResultList, unlike the getResult of the other answers, while the
     * field Gson fills keeps the name result.
     */
    public List<ResultBean> getResultList() {
        return result;
    }

    public static class ResultBean {

        private String stockName;

        private String stockCode;

        private String currentPrice;

        private String changeRate;

        public String getStockName() {
            return stockName;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getChangeRate() {
            return changeRate;
        }
    }
}
