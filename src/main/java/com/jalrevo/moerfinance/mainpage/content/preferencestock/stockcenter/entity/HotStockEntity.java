package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

import java.util.List;

/**
 * Server answer for the stock center, parsed with Gson from the whole response.
 */
public class HotStockEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int ifIncrement;

        private String stockName;

        private String popularNum;

        private String changeRate;

        private String stockNo;

        public int getIfIncrement() {
            return ifIncrement;
        }

        public String getStockName() {
            return stockName;
        }

        public String getPopularNum() {
            return popularNum;
        }

        public String getChangeRate() {
            return changeRate;
        }

        public String getStockNo() {
            return stockNo;
        }

        /** The date the popularity ranking was made, shown under the list. */
        private String date;

        public String getDate() {
            return date;
        }
    }
}
