package com.jalrevo.moerfinance.core.article;

import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;

public class ArticleOrder extends com.jalrevo.moerfinance.core.callback.Article {
    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    private String portraitUrl;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    private String tag;

    public String getTag() {
        return tag;
    }

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    private boolean followed;

    public boolean isFollowed() {
        return followed;
    }

    private boolean praised;

    public boolean isPraised() {
        return praised;
    }

    private boolean attention;

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    private String authorAction;

    public void setAuthorAction(String authorAction) {
        this.authorAction = authorAction;
    }

    private String authorId;

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    private String authorName;

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    private String authorPortrait;

    public void setAuthorPortrait(String authorPortrait) {
        this.authorPortrait = authorPortrait;
    }

    private String browseCount;

    public void setBrowseCount(String browseCount) {
        this.browseCount = browseCount;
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

    private String label;

    public void setLabel(String label) {
        this.label = label;
    }

    private String monthYield;

    public void setMonthYield(String monthYield) {
        this.monthYield = monthYield;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    private String praiseState;

    public void setPraiseState(String praiseState) {
        this.praiseState = praiseState;
    }

    private String praiseStatus;

    public void setPraiseStatus(String praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    private String pubTime;

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    private String publishTime;

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    private String sourceUrl;

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    private String stockCode;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    private String stockName;

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    private String stocks;

    public void setStocks(String stocks) {
        this.stocks = stocks;
    }

    private boolean top;

    public void setTop(boolean top) {
        this.top = top;
    }

    private boolean topFlag;

    public void setTopFlag(boolean topFlag) {
        this.topFlag = topFlag;
    }

    private String totalYield;

    public void setTotalYield(String totalYield) {
        this.totalYield = totalYield;
    }

    private String tryReadStatus;

    public void setTryReadStatus(String tryReadStatus) {
        this.tryReadStatus = tryReadStatus;
    }

    private String type;

    public void setType(String type) {
        this.type = type;
    }

    private boolean update;

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userType;

    public void setUserType(String userType) {
        this.userType = userType;
    }

    private String yieldText;

    public void setYieldText(String yieldText) {
        this.yieldText = yieldText;
    }

    private String zan;

    public void setZan(String zan) {
        this.zan = zan;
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
