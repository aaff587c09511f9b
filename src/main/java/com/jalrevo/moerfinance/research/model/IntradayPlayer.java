/*
 * Data for the intraday packet page: service period, header image, free flag, price text and mini
 * path, added to what ResearchServicePage holds.
 */
package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class IntradayPlayer extends ResearchServicePage {

    private String serviceTime;
    private String headerImage;
    private String freeFlag;
    private String priceInfo;
    private String miniPath;
    /**
     * Changed from client code through setRefresh. When true, LatestArticleHolder reloads its
     * articles on bind. It is false when the JSON has no such key.
     */
    private boolean refresh;

    public String getServiceTime() {
        return serviceTime;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getFreeFlag() {
        return freeFlag;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public String getMiniPath() {
        return miniPath;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
