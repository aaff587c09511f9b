/*
 * Models an article shown as a list or favourites row. It extends the callback Article with author
 * action, collection, feed, pricing, yield, try-read and stock fields, which setters fill. Some
 * setters map incoming values onto the superclass: a praise status string becomes the inherited
 * praised flag, and a boolean top flag becomes "1" or "0". The overrides send the content id,
 * content type and favourite id to the article id, collect type and collection id.
 */
package com.jalrevo.moerfinance.core.article;

import com.google.gson.annotations.SerializedName;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;

public class ArticleOrder extends com.jalrevo.moerfinance.core.callback.Article {
    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    private String tag;

    public String getTag() {
        return tag;
    }

    /**
     * Kept apart from attention. setFollowed and setAttention each change only their own flag.
     */
    private boolean followed;

    public boolean isFollowed() {
        return followed;
    }

    /**
     * Gson maps the JSON key is_attention to this field in both directions, so the Java name can
     * change while the key stays the same.
     */
    @SerializedName("is_attention")
    private boolean attention;

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    private String authorAction;

    public void setAuthorAction(String authorAction) {
        this.authorAction = authorAction;
    }

    private String collectTime;

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    private String collectType;

    public void setCollectType(String collectType) {
        this.collectType = collectType;
    }

    private String collectionId;

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    /** A favourite's content is the article (or course period) it names, of its collect type ("60" a course). */
    @Override
    public String getContentId() {
        return getArticleId();
    }

    @Override
    public String getContentType() {
        // Stays null until setCollectType runs, so a row parsed without a collect type reports no
        // content type.
        return collectType;
    }

    /** A favourite is known by its collection id. */
    @Override
    public String getFavoriteId() {
        return collectionId;
    }

    /** The author, as a list answer names it (user_name) when no author name was given. */
    @Override
    public String getAuthorName() {
        // Only null falls back to the user name, so an empty author name is returned as it is.
        return super.getAuthorName() != null ? super.getAuthorName() : getUserName();
    }

    private String feedTime;

    public void setFeedTime(String feedTime) {
        this.feedTime = feedTime;
    }

    private String freeFlag;

    public void setFreeFlag(String freeFlag) {
        this.freeFlag = freeFlag;
    }

    private boolean haveStock;

    public void setHaveStock(boolean haveStock) {
        this.haveStock = haveStock;
    }

    private String monthYield;

    public void setMonthYield(String monthYield) {
        this.monthYield = monthYield;
    }

    /** The summary's praise status: "Y" when the caller has praised the article. */
    public void setPraiseStatus(String praiseStatus) {
        // The comparison is case-sensitive and null-safe: "y", null or any other value sets
        // praised to false.
        setPraised("Y".equals(praiseStatus));
    }

    private String pubTime;

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    private String sourceUrl;

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    private String stocksText;

    /**
     * Keeps the value as plain text in stocksText, separate from the structured stockInfo.
     */
    public void setStocks(String stocks) {
        this.stocksText = stocks;
    }

    public void setTopFlag(boolean topFlag) {
        // Example: true calls the inherited String overload with "1", and false calls it with "0".
        setTopFlag(topFlag ? "1" : "0");
    }

    private String totalYield;

    public void setTotalYield(String totalYield) {
        this.totalYield = totalYield;
    }

    private String tryReadStatus;

    public void setTryReadStatus(String tryReadStatus) {
        this.tryReadStatus = tryReadStatus;
    }

    private boolean update;

    public void setUpdate(boolean update) {
        this.update = update;
    }

    private String yieldText;

    public void setYieldText(String yieldText) {
        this.yieldText = yieldText;
    }

    private boolean zanStatus;

    public void setZanStatus(boolean zanStatus) {
        this.zanStatus = zanStatus;
    }
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    private String subjectId;

    public String getSubjectId() {
        return subjectId;
    }
    private StockInfo stockInfo;

    public void setStockInfo(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }
}
