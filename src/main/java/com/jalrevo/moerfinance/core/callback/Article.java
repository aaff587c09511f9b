/*
 * A mutable article bean that satisfies the ArticleDetail interface and keeps every value in its
 * own field, with no conversion between fields. Many fields have only a getter, so on an instance
 * filled only through these setters they stay null, or false for booleans. Several setters fill
 * fields distinct from look-alikes that the getters read, such as articleTitle beside title or
 * userPortrait beside portraitUrl. Counts, prices, flags and times are mostly strings, so any
 * arithmetic or comparison on them has to parse first and handle null.
 */
package com.jalrevo.moerfinance.core.callback;

import java.util.List;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;

public class Article implements com.jalrevo.moerfinance.i.article.ArticleDetail {
    /**
     * The field cannot be named abstract, a Java keyword, so getAbstract reads abstractText; no
     * setter here fills it.
     */
    private String abstractText;

    public String getAbstract() {
        return abstractText;
    }

    private String articleId;

    public String getArticleId() {
        return articleId;
    }

    private String authorId;

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    private String authorName;

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    private String authorPortrait;

    public String getAuthorPortrait() {
        return authorPortrait;
    }

    public void setAuthorPortrait(String authorPortrait) {
        this.authorPortrait = authorPortrait;
    }

    /**
     * browseCount, commentCount, likeCount and praiseCount are text such as "12"; setLiked and
     * setPraised leave them unchanged.
     */
    private String browseCount;

    public String getBrowseCount() {
        return browseCount;
    }

    private String changeAmount;

    public String getChangeAmount() {
        return changeAmount;
    }

    private String commentCount;

    public String getCommentCount() {
        return commentCount;
    }

    private String contentId;

    public String getContentId() {
        return contentId;
    }

    private String contentType;

    public String getContentType() {
        return contentType;
    }

    private String cursor;

    public String getCursor() {
        return cursor;
    }

    private String extraTag;

    public String getExtraTag() {
        return extraTag;
    }

    private String extraText;

    public String getExtraText() {
        return extraText;
    }

    private String favoriteId;

    public String getFavoriteId() {
        return favoriteId;
    }

    private String firstTitleTag;

    public String getFirstTitleTag() {
        return firstTitleTag;
    }

    private String highlightFlag;

    public String getHighlightFlag() {
        return highlightFlag;
    }

    /**
     * id, articleId and contentId are separate strings; setArticleId fills only articleId.
     */
    private String id;

    public String getId() {
        return id;
    }

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String labelTag;

    public String getLabelTag() {
        return labelTag;
    }

    private String level;

    public String getLevel() {
        return level;
    }

    private String likeCount;

    public String getLikeCount() {
        return likeCount;
    }

    /**
     * Read through getMarkFlag rather than an is-prefixed getter; no setter here assigns it, so it
     * stays false on an item built through these setters.
     */
    private boolean markFlag;

    public boolean getMarkFlag() {
        return markFlag;
    }

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    private String payStatus;

    public String getPayStatus() {
        return payStatus;
    }

    private String payType;

    public String getPayType() {
        return payType;
    }

    /**
     * portraitUrl, authorPortrait and userPortrait are three separate fields; setUserPortrait
     * fills only userPortrait, which getPortraitUrl does not read.
     */
    private String portraitUrl;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    private String praiseCount;

    public String getPraiseCount() {
        return praiseCount;
    }

    private String premiumFlag;

    public String getPremiumFlag() {
        return premiumFlag;
    }

    /**
     * price and articlePrice are separate; getPrice reads only price.
     */
    private String price;

    public String getPrice() {
        return price;
    }

    /**
     * publishTime, time and updateTime are independent strings, and setting one never changes the
     * others.
     */
    private String publishTime;

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    private String recommendFlag;

    public String getRecommendFlag() {
        return recommendFlag;
    }

    private String secondSkipText;

    public String getSecondSkipText() {
        return secondSkipText;
    }

    private String secondTitleTag;

    public String getSecondTitleTag() {
        return secondTitleTag;
    }

    private String skipText;

    public String getSkipText() {
        return skipText;
    }

    private String sourceTag;

    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * stockCode and stockName describe one stock as text, apart from the stockInfos and stocks
     * lists; setting them adds nothing to either list.
     */
    private String stockCode;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    /**
     * stockInfos and stocks are distinct lists returned by reference; no setter here assigns
     * either, so both are null on an item built only through these setters.
     */
    private List<StockInfo> stockInfos;

    public List<StockInfo> getStockInfos() {
        return stockInfos;
    }

    private String stockName;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    private List<StockInfo> stocks;

    public List<StockInfo> getStocks() {
        return stocks;
    }

    private String style;

    public String getStyle() {
        return style;
    }

    private String summary;

    public String getSummary() {
        return summary;
    }

    private String tagText;

    public String getTagText() {
        return tagText;
    }

    private String tagType;

    public String getTagType() {
        return tagType;
    }

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private String tip;

    public String getTip() {
        return tip;
    }

    /**
     * getTitle and getSummary read title and summary; setArticleTitle and setArticleSummary fill
     * other fields and leave these as they were.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    private String titleFlag;

    public String getTitleFlag() {
        return titleFlag;
    }

    /**
     * topFlag is a string independent of the boolean top: setTop and setTopFlag each change only
     * their own field.
     */
    private String topFlag;

    public String getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }

    private String typeTag;

    public String getTypeTag() {
        return typeTag;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * userId, userName and userType describe a user separately from authorId and authorName;
     * nothing copies one set to the other.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    private String userType;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    private String vipType;

    public String getVipType() {
        return vipType;
    }

    private String writerName;

    public String getWriterName() {
        return writerName;
    }

    /**
     * The raw type string is reachable only through hasType, which is true for any non-null,
     * non-empty value: null and "" give false, "0" gives true.
     */
    private String type;

    public boolean hasType() {
        return type != null && !type.isEmpty();
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * typeLabel is separate from type, so hasTypeLabel can be false while hasType is true.
     */
    private boolean typeLabel;

    public boolean hasTypeLabel() {
        return typeLabel;
    }

    /**
     * free is not derived from allowFree or price and has no setter here, so isFree stays false on
     * an item built only through these setters.
     */
    private boolean free;

    public boolean isFree() {
        return free;
    }

    private boolean liked;

    public boolean isLiked() {
        return liked;
    }

    private boolean praised;

    public boolean isPraised() {
        return praised;
    }

    private boolean top;

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /** Whether the item shows in its list (the favourites list shows the visible ones): nothing hides one here. */
    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    private String allowFree;

    public void setAllowFree(String allowFree) {
        this.allowFree = allowFree;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    private String articlePrice;

    public void setArticlePrice(String articlePrice) {
        this.articlePrice = articlePrice;
    }

    private String articleSummary;

    public void setArticleSummary(String articleSummary) {
        this.articleSummary = articleSummary;
    }

    private String articleTitle;

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setBrowseCount(String browseCount) {
        this.browseCount = browseCount;
    }

    private String buy;

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    private String createUserId;

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    private boolean flag;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    private String mainStock;

    public void setMainStock(String mainStock) {
        this.mainStock = mainStock;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String relatedStock;

    public void setRelatedStock(String relatedStock) {
        this.relatedStock = relatedStock;
    }

    private String subjectName;

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    private String subjectUid;

    public void setSubjectUid(String subjectUid) {
        this.subjectUid = subjectUid;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String updateTime;

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userPortrait;

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }
}
