/*
 * Holds one row as plain fields with getters and setters, and the nested ArticleListBean holds
 * each article. Every value, flags included, is a string, so callers compare text such as "1" with
 * equals rather than read a boolean. A field the data leaves out stays null. The same class serves
 * both author rows and the card row. Nothing here checks that the author fields are filled for one
 * kind of row or empty for the other, so callers must read objType before trusting them.
 */
package com.jalrevo.moerfinance.dynamics.model;

import java.util.List;

/**
 * One row of the purchased list: an author the user bought from, with the recent articles and the
 * latest one, or (objType "2") the hot recommended card.
 */
public class PurchasedEntity {

    /**
     * Kept as text, so callers must compare it with string equality, not ==.
     */
    private String objType;
    /**
     * A separate field from objType; the class neither sets nor compares one against the other.
     */
    private String type;
    private String authorId;
    private String authorName;
    private String authorImg;
    private String authorType;
    /**
     * This and the three description fields below are ready-made texts; nothing in the class
     * builds, parses or checks them.
     */
    private String renewDesc;
    private String unreadDesc;
    private String expireDesc;
    private String purchaseDesc;
    /**
     * May be null or empty. The setter keeps the given list itself, not a copy, so later changes
     * to that list show through the getter.
     */
    private List<ArticleListBean> articleList;
    /**
     * A separate reference from articleList; nothing here keeps it equal to, or inside, that list.
     */
    private ArticleListBean latestArticle;

    public String getObjType() { return objType; }
    public void setObjType(String objType) { this.objType = objType; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getAuthorId() { return authorId; }
    public void setAuthorId(String authorId) { this.authorId = authorId; }
    public String getAuthorName() { return authorName; }
    public void setAuthorName(String authorName) { this.authorName = authorName; }
    public String getAuthorImg() { return authorImg; }
    public void setAuthorImg(String authorImg) { this.authorImg = authorImg; }
    public String getAuthorType() { return authorType; }
    public void setAuthorType(String authorType) { this.authorType = authorType; }
    public String getRenewDesc() { return renewDesc; }
    public void setRenewDesc(String renewDesc) { this.renewDesc = renewDesc; }
    public String getUnreadDesc() { return unreadDesc; }
    public void setUnreadDesc(String unreadDesc) { this.unreadDesc = unreadDesc; }
    public String getExpireDesc() { return expireDesc; }
    public void setExpireDesc(String expireDesc) { this.expireDesc = expireDesc; }
    public String getPurchaseDesc() { return purchaseDesc; }
    public void setPurchaseDesc(String purchaseDesc) { this.purchaseDesc = purchaseDesc; }
    public List<ArticleListBean> getArticleList() { return articleList; }
    public void setArticleList(List<ArticleListBean> articleList) { this.articleList = articleList; }
    public ArticleListBean getLatestArticle() { return latestArticle; }
    public void setLatestArticle(ArticleListBean latestArticle) { this.latestArticle = latestArticle; }

    /**
     * One article of the author: flags are "1" for read / free / about a stock / in a packet.
     */
    public static class ArticleListBean {
        /**
         * Like the outer class, every field of an article is a string that stays null when absent.
         */
        private String articleId;
        private String title;
        private String pubTime;
        /**
         * Each flag is text, so a flag left out is null rather than false; a test such as
         * "1".equals(flag) treats null as not set.
         */
        private String readFlag;
        private String freeFlag;
        private String stockFlag;
        private String packetFlag;

        public String getArticleId() { return articleId; }
        public void setArticleId(String articleId) { this.articleId = articleId; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getPubTime() { return pubTime; }
        public void setPubTime(String pubTime) { this.pubTime = pubTime; }
        public String getReadFlag() { return readFlag; }
        public void setReadFlag(String readFlag) { this.readFlag = readFlag; }
        public String getFreeFlag() { return freeFlag; }
        public void setFreeFlag(String freeFlag) { this.freeFlag = freeFlag; }
        public String getStockFlag() { return stockFlag; }
        public void setStockFlag(String stockFlag) { this.stockFlag = stockFlag; }
        public String getPacketFlag() { return packetFlag; }
        public void setPacketFlag(String packetFlag) { this.packetFlag = packetFlag; }
    }
}
