package com.jalrevo.moerfinance.research.model;

import java.util.List;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class ReportHistoryInfo {

    private String executeDate;
    private List<StockListBean> stockList;

    public String getExecuteDate() {
        return executeDate;
    }

    public List<StockListBean> getStockList() {
        return stockList;
    }
}
