/*
 * A Gson model of a stock with the departments that traded it for one day. RateComparator and
 * NetBuyComparator read its change rate and net buy, and those of each DepartInfoBean, to sort
 * rows.
 */
package com.jalrevo.moerfinance.stockhero.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A stock with the sales departments that traded it on one day.
 */
public class SalesDepartmentBean {

    @SerializedName("stock_code")
    private String stockCode;
    @SerializedName("stock_name")
    private String stockName;
    @SerializedName("change_rate")
    private String changeRate;
    @SerializedName("net_buy")
    private double netBuy;
    @SerializedName("depart_info")
    private List<DepartInfoBean> departInfo;

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public double getNetBuy() {
        return netBuy;
    }

    public List<DepartInfoBean> getDepartInfo() {
        // Never null: when "depart_info" is missing, a fresh empty list is returned, so callers
        // can loop over it at once. Anything added to that empty list is not kept in this bean.
        return departInfo == null ? new ArrayList<DepartInfoBean>() : departInfo;
    }

    /**
     * One sales department: its name, city, net buy and how often its buys succeeded.
     */
    public static class DepartInfoBean {
        @SerializedName("depart_id")
        private String departId;
        @SerializedName("depart_name")
        private String departName;
        @SerializedName("depart_city")
        private String departCity;
        @SerializedName("net_buy")
        private double netBuy;
        /**
         * Kept as text. RateComparator removes "%" and parses the rest, and text that is no number
         * sorts lowest.
         */
        @SerializedName("to_buy_success_rate")
        private String toBuySuccessRate;

        public String getDepartId() {
            return departId;
        }

        public String getDepartName() {
            return departName;
        }

        public String getDepartCity() {
            return departCity;
        }

        public double getNetBuy() {
            return netBuy;
        }

        public String getToBuySuccessRate() {
            return toBuySuccessRate;
        }
    }
}
