package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class IntradayPlayer {

    private String serviceName;
    private String serviceTime;
    private String headerImage;
    private String freeFlag;
    private String priceInfo;
    private String shareTitle;
    private String shareSummary;
    private String shareUrl;
    private String miniShareTitle;
    private String miniShareImg;
    private String miniPath;
    private boolean refresh;

    public String getServiceName() {
        return serviceName;
    }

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

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareSummary() {
        return shareSummary;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getMiniShareTitle() {
        return miniShareTitle;
    }

    public String getMiniShareImg() {
        return miniShareImg;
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
