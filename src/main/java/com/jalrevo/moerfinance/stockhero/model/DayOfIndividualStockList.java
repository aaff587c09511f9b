/*
 * A Gson model of one trading day's stocks, read from the "trade_date" and "list" fields.
 */
package com.jalrevo.moerfinance.stockhero.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The stocks on the list of one trading day.
 */
public class DayOfIndividualStockList {

    @SerializedName("trade_date")
    private String tradeDate;
    @SerializedName("list")
    private List<IndividualStockBean> individualStockBeanList;

    public String getTradeDate() {
        return tradeDate;
    }

    /**
     * This is null when the response lacks "list"; StockHeroPresenter then binds nothing.
     */
    public List<IndividualStockBean> getIndividualStockBeanList() {
        return individualStockBeanList;
    }
}
