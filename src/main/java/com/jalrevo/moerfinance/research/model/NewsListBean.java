package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class NewsListBean {

    private String newsContent;
    private String newsTime;

    public String getNewsContent() {
        return newsContent;
    }

    public String getNewsTime() {
        return newsTime;
    }
}
