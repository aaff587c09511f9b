/*
 * Gson reads the result array into ResultBean rows, each pairing a block (blockName, blockCode,
 * changeRate) with a stock_name and stock_changeRatio.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

import java.util.List;

/**
 * Server answer for the stock center, parsed with Gson from the whole response.
 */
public class StockUpEntity {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String blockName;

        /**
         * Gson matches fields by name, so these snake_case names must stay as the server sends
         * them; renaming one leaves it null.
         */
        private String stock_name;

        private String changeRate;

        private String stock_changeRatio;

        private String blockCode;

        public String getBlockName() {
            return blockName;
        }

        public String getStock_name() {
            return stock_name;
        }

        public String getChangeRate() {
            return changeRate;
        }

        public String getStock_changeRatio() {
            return stock_changeRatio;
        }

        public String getBlockCode() {
            return blockCode;
        }
    }
}
