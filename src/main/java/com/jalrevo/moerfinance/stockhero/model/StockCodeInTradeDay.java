package com.jalrevo.moerfinance.stockhero.model;

import com.google.gson.annotations.SerializedName;

/**
 * The codes (comma separated) of the stocks listed on one trading day.
 */
public class StockCodeInTradeDay {

    @SerializedName("trade_date")
    private String tradeDate;
    @SerializedName("stock_codes")
    private String stockCodes;

    public String getTradeDate() {
        return tradeDate;
    }

    public String getStockCodes() {
        return stockCodes;
    }
}
