package com.jalrevo.moerfinance.research.model;

import java.util.List;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class BoardSecretaryDigGoldInfo {

    private String serviceName;
    private String bgImg;
    private String timeFlag;
    private String shareTitle;
    private String shareSummary;
    private String shareUrl;
    private String miniShareTitle;
    private String miniShareImg;
    private String miniShareUrl;
    private List<AskInfo> askInfo;

    public String getServiceName() {
        return serviceName;
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getTimeFlag() {
        return timeFlag;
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

    public String getMiniShareUrl() {
        return miniShareUrl;
    }

    public List<AskInfo> getAskInfo() {
        return askInfo;
    }

    public void setAskInfo(List<AskInfo> askInfo) {
        this.askInfo = askInfo;
    }
}
