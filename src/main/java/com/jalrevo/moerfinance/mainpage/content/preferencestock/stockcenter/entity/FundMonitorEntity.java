package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

import java.util.List;

/**
 * Server answer for the stock center, parsed with Gson from the whole response.
 */
public class FundMonitorEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<StockListBean> stockList;

        private String updateTime;

        public List<StockListBean> getStockList() {
            return stockList;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public static class StockListBean {

            private String fund;

            private String changeRate;

            private String currentPrice;

            private String stockName;

            private String stockCode;

            public String getFund() {
                return fund;
            }

            public String getChangeRate() {
                return changeRate;
            }

            public String getCurrentPrice() {
                return currentPrice;
            }

            public String getStockName() {
                return stockName;
            }

            public String getStockCode() {
                return stockCode;
            }
        }
    }
}
