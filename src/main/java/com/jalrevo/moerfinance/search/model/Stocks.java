package com.jalrevo.moerfinance.search.model;

/**
 * A search result of the server, read with Gson (field names are the JSON keys).
 */
public class Stocks {

    public static class ListBean {
        private String stockName;
        private String stockNo;
        private String sourceCode;
        private boolean hot;

        public String getStockName() {
            return stockName;
        }

        public String getStockNo() {
            return stockNo;
        }

        public String getSourceCode() {
            return sourceCode;
        }

        public boolean isHot() {
            return hot;
        }
    }
}
