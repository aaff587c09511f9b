package com.jalrevo.moerfinance.stockhero.stockdetail.department;

import com.google.gson.annotations.SerializedName;

/**
 * One trade of a sales department: the stock, the day it was listed, the amounts bought and sold
 * and how the stock moved one and three days later ("--" when not known yet).
 */
public class SalesItem {

    @SerializedName("stock_code")
    private String stockCode;
    @SerializedName("stock_name")
    private String name;
    @SerializedName("list_date")
    private String listDate;
    @SerializedName("time")
    private String time;
    @SerializedName("buy_amount")
    private String buyAmount;
    @SerializedName("sell_amount")
    private String sellAmount;
    @SerializedName("one_day_gains")
    private String oneDayGains;
    @SerializedName("three_day_gains")
    private String threeDayGains;

    public String getStockCode() {
        return stockCode;
    }

    public String getName() {
        return name;
    }

    public String getListDate() {
        return listDate;
    }

    public String getTime() {
        return time;
    }

    public String getBuyAmount() {
        return buyAmount;
    }

    public String getSellAmount() {
        return sellAmount;
    }

    public String getOneDayGains() {
        return oneDayGains;
    }

    public String getThreeDayGains() {
        return threeDayGains;
    }
}
