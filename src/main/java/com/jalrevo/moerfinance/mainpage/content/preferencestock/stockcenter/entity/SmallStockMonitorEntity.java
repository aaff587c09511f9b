package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

import java.util.List;

/**
 * Server answer for the stock center, parsed with Gson from the whole response.
 */
public class SmallStockMonitorEntity {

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

        /**
         * A monitored stock with the numbers of big buy and sell orders seen.
         */
        public static class StockListBean extends BigOrderStock {
        }
    }
}
