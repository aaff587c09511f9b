package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

import java.util.List;

/**
 * Server answer for the stock center, parsed with Gson from the whole response.
 */
public class DataCenterEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String mainMonitor;

        private String stockHero;

        public String getMainMonitor() {
            return mainMonitor;
        }

        public String getStockHero() {
            return stockHero;
        }
    }
}
