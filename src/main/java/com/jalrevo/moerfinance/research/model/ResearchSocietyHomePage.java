/*
 * Holds one entry of the research home payload as strings, filled by Gson and only read through
 * getters. Nothing here parses, checks or defaults a value, so a key missing from the JSON leaves
 * its field null.
 */
package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class ResearchSocietyHomePage {

    private String type;
    private String typeIcon;
    private String title;
    private String banner;
    private String productId;
    private String authorId;
    private String articleId;
    /**
     * A string, not a boolean, so any test of it works on the text as sent.
     */
    private String previewFlag;
    private String stockCode;
    private String stockName;
    private String yield;

    public String getType() {
        return type;
    }

    public String getTypeIcon() {
        return typeIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getBanner() {
        return banner;
    }

    public String getProductId() {
        return productId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getPreviewFlag() {
        return previewFlag;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getYield() {
        return yield;
    }
}
