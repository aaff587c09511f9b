package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

import java.util.List;

/**
 * Server answer for the stock center, parsed with Gson from the whole response.
 */
public class FundMonitorPageEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int stockClass;

        private int monitorType;

        private int stockCount;

        private List<StockListBean> stockList;

        public int getStockClass() {
            return stockClass;
        }

        public int getMonitorType() {
            return monitorType;
        }

        public int getStockCount() {
            return stockCount;
        }

        public List<StockListBean> getStockList() {
            return stockList;
        }

        public static class StockListBean {

            private String stockName;

            private String stockCode;

            private String currentPrice;

            private String fund;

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

            public String getFund() {
                return fund;
            }

            public String getChangeRate() {
                return changeRate;
            }
        }
    }
}
