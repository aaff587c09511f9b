package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

import java.util.List;

/**
 * Server answer for the stock center, parsed with Gson from the whole response.
 */
public class BigMonitorEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int monitorType;

        private int stockClass;

        private int stockCount;

        private List<StockListBean> stockList;

        public int getMonitorType() {
            return monitorType;
        }

        public int getStockClass() {
            return stockClass;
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

            private String changeRate;

            private int sale;

            private int buy;

            public String getStockName() {
                return stockName;
            }

            public String getStockCode() {
                return stockCode;
            }

            public String getChangeRate() {
                return changeRate;
            }

            public int getSale() {
                return sale;
            }

            public int getBuy() {
                return buy;
            }
        }
    }
}
