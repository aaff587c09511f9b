package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys): one
 * article of a research packet.
 */
public class ResearchArticle {

    private String articleId;
    private String title;
    private String time;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
