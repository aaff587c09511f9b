package com.jalrevo.moerfinance.stockhero.model;

import com.google.gson.annotations.SerializedName;

/**
 * One stock on the stock-hero list of a trading day: its quote and the net amount the listed
 * departments bought.
 */
public class IndividualStockBean {

    @SerializedName("stock_code")
    private String stockCode;
    @SerializedName("stock_name")
    private String stockName;
    @SerializedName("change_rate")
    private String changeRate;
    @SerializedName("close_price")
    private String closePrice;
    @SerializedName("net_buy")
    private double netBuy;
    @SerializedName("net_balance")
    private double netBalance;
    @SerializedName("show_three_days")
    private String showThreeDays;

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public String getClosePrice() {
        return closePrice;
    }

    public double getNetBuy() {
        return netBuy;
    }

    public double getNetBalance() {
        return netBalance;
    }

    /**
     * "1" when the stock has been on the list for three days in a row.
     */
    public String isShowThreeDays() {
        return showThreeDays;
    }
}
