/*
 * Holds one item tied to a stock: title, content, links, source, times, author details, counters,
 * praise state and tag. No field is computed from another, and each getter returns what was last
 * stored. Only objId is reachable under two names, through the objId and newsId accessors. Counts
 * and times are held as strings, exactly as given, and unset fields read as null, or as false for
 * the two booleans.
 */
package com.jalrevo.moerfinance.core.preferencestock.impl;

import com.jalrevo.moerfinance.core.preferencestock.TagInfo;

public class StockItem {

    /**
     * Shared by the objId and newsId accessors, so whichever of setObjId and setNewsId runs last
     * decides the value.
     */
    private String objId;

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * time, pubTime and timeText are three separate fields, and setting one leaves the others
     * unchanged.
     */
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * This count is held as a string, so any change after a praise has to be parsed and stored
     * again outside this class.
     */
    private String commentCount;

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    private String praiseCount;

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * Independent of praiseStatus: the two booleans are separate fields, and setting one does not
     * change the other.
     */
    private boolean praised;

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    private String stockCode;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userImage;

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    private String srcCrawl;

    public String getSrcCrawl() {
        return srcCrawl;
    }

    public void setSrcCrawl(String srcCrawl) {
        this.srcCrawl = srcCrawl;
    }

    private String fakeUserName;

    public String getFakeUserName() {
        return fakeUserName;
    }

    public void setFakeUserName(String fakeUserName) {
        this.fakeUserName = fakeUserName;
    }

    private String fakeHeadshot;

    public String getFakeHeadshot() {
        return fakeHeadshot;
    }

    public void setFakeHeadshot(String fakeHeadshot) {
        this.fakeHeadshot = fakeHeadshot;
    }

    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    private String pdfUrl;

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    /**
     * This is separate from objId, so setId leaves the news id unchanged.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String pubTime;

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    private boolean praiseStatus;

    public boolean isPraiseStatus() {
        return praiseStatus;
    }

    public void setPraiseStatus(boolean praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    /** The news id is the row's objId (MyAttentionParser.parseStockNews sets it as objid). */
    public String getNewsId() {
        return objId;
    }

    /**
     * Writes objId, replacing whatever setObjId stored earlier.
     */
    public void setNewsId(String newsId) {
        this.objId = newsId;
    }

    private String summaryUrl;

    public String getSummaryUrl() {
        return summaryUrl;
    }

    public void setSummaryUrl(String summaryUrl) {
        this.summaryUrl = summaryUrl;
    }

    /**
     * Kept apart from source; the two are set independently.
     */
    private String sourceName;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    private String timeText;

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    /**
     * userImage, avatarUrl and fakeHeadshot are three distinct fields, and none of them falls back
     * to another.
     */
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    private String actionText;

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    /**
     * This raw string form is kept apart from the TagInfo object below, and setting one does not
     * update the other.
     */
    private String tagInfo;

    public String getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    private TagInfo tag;

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }
}
