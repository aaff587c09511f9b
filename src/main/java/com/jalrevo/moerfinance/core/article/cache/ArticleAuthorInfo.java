/*
 * Holds an author's article entry from a feed in plain fields: strings for ids, names, times,
 * prices and text, and booleans for follow and badge state. Every member shown is a setter that
 * stores its argument as given, with no checks, conversion or defaults, so nulls and empty strings
 * pass through unchanged. Fields whose setter is never called stay null or false.
 */
package com.jalrevo.moerfinance.core.article.cache;

/**
 * An article of a followed author or the newest article of an author, as ArticleUtil.parseFollowArticle
 * and parseNewestArticle read it from a feed entry.
 */
public class ArticleAuthorInfo {
    private String userName;
    /**
     * Times are kept as the raw strings given; nothing here parses or compares them, so whatever
     * format is passed in is stored as is.
     */
    private String feedTime;
    private String pubTime;
    private String articleStatus;
    private String stockCode;
    private String stockName;
    private String articleId;
    private String title;
    private String userId;
    /**
     * Prices stay text, so no rounding or number check happens here; a caller that needs
     * arithmetic must parse them itself.
     */
    private String operatePrice;
    private String label;
    private String cgTime;
    private String portraitUrl;
    private String summary;
    private String headImg;
    private boolean attention;
    private boolean moerStar;
    /**
     * The has-flags are set separately from the matching text fields; setting hasStarDesc does not
     * fill starDesc, nor the reverse.
     */
    private boolean hasStarDesc;
    private boolean hasBadge;
    private String moerStarDesc;
    private String starDesc;
    private String price;
    private boolean newHave;
    /**
     * The newest article's id and title are kept apart from articleId and title, so one object can
     * carry both the entry's own article and a newer one.
     */
    private String newestArticleId;
    private String newestArticleTitle;
    private String oneBar;
    private String secondBar;
    private String secondBarName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFeedTime(String feedTime) {
        this.feedTime = feedTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setArticleStatus(String articleStatus) {
        this.articleStatus = articleStatus;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOperatePrice(String operatePrice) {
        this.operatePrice = operatePrice;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCgTime(String cgTime) {
        this.cgTime = cgTime;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public void setMoerStar(boolean moerStar) {
        this.moerStar = moerStar;
    }

    public void setHasStarDesc(boolean hasStarDesc) {
        this.hasStarDesc = hasStarDesc;
    }

    public void setHasBadge(boolean hasBadge) {
        this.hasBadge = hasBadge;
    }

    public void setMoerStarDesc(String moerStarDesc) {
        this.moerStarDesc = moerStarDesc;
    }

    public void setStarDesc(String starDesc) {
        this.starDesc = starDesc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setNewHave(boolean newHave) {
        this.newHave = newHave;
    }

    public void setNewestArticleId(String newestArticleId) {
        this.newestArticleId = newestArticleId;
    }

    public void setNewestArticleTitle(String newestArticleTitle) {
        this.newestArticleTitle = newestArticleTitle;
    }

    public void setOneBar(String oneBar) {
        this.oneBar = oneBar;
    }

    public void setSecondBar(String secondBar) {
        this.secondBar = secondBar;
    }

    public void setSecondBarName(String secondBarName) {
        this.secondBarName = secondBarName;
    }
}
