/*
 * A report service page on top of ResearchServicePage: service uid, header image, introduction,
 * buy flag, price text, statistics days, mini share URL and the stock list.
 */
package com.jalrevo.moerfinance.research.model;

import java.util.List;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class ReportInfo extends ResearchServicePage {

    private String serviceUid;
    private String headerImage;
    private String introduce;
    private String buyFlag;
    private String priceInfo;
    private String statisticsDays;
    private String miniShareUrl;
    /**
     * Uses the same StockListBean element as BreakthroughSelectionInfo and ReportHistoryInfo, and
     * is null when the JSON has no stockList key.
     */
    private List<StockListBean> stockList;

    public String getServiceUid() {
        return serviceUid;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getBuyFlag() {
        return buyFlag;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public String getStatisticsDays() {
        return statisticsDays;
    }

    public String getMiniShareUrl() {
        return miniShareUrl;
    }

    public List<StockListBean> getStockList() {
        return stockList;
    }
}
