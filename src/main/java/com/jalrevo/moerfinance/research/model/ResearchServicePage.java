package com.jalrevo.moerfinance.research.model;

/**
 * What every research service page the server sends carries: the service's name and the title,
 * summary, link and mini-program title and image its share dialog uses. Read with Gson (field
 * names are the JSON keys).
 */
public class ResearchServicePage {

    private String serviceName;
    private String shareTitle;
    private String shareSummary;
    private String shareUrl;
    private String miniShareTitle;
    private String miniShareImg;

    public String getServiceName() {
        return serviceName;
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
}
