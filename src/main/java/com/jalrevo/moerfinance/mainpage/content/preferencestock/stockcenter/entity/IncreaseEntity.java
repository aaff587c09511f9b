/*
 * Gson maps the answer's result array into ResultBean rows; each row keeps the stock's name, code,
 * price, turnover ratio, min5ChangeRate and changeRate as strings, just as sent.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

import java.util.List;

/**
 * Server answer for the stock center, parsed with Gson from the whole response.
 */
public class IncreaseEntity {

    /**
     * Gson leaves this null when the answer has no result field, so callers must check it before
     * iterating.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String stockName;

        private String stockCode;

        private String currentPrice;

        private String turnoverRatio;

        private String min5ChangeRate;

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

        public String getTurnoverRatio() {
            return turnoverRatio;
        }

        public String getMin5ChangeRate() {
            return min5ChangeRate;
        }

        public String getChangeRate() {
            return changeRate;
        }
    }
}
