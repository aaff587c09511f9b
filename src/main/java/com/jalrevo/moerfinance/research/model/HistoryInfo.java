package com.jalrevo.moerfinance.research.model;

import java.util.List;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class HistoryInfo {

    private String date;
    private List<StockResearchInfo> stockResearchInfoList;

    public String getDate() {
        return date;
    }

    public List<StockResearchInfo> getStockResearchInfoList() {
        return stockResearchInfoList;
    }
}
