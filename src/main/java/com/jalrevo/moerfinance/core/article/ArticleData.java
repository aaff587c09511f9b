/*
 * Holds one article as the app sees it: a flat set of mostly string fields that setters fill from
 * server data and getters read back. The author's id, display name, role, sign and flags live in
 * one final ArticleAuthor instance, which the delegating accessors read and write. Setting the
 * stock list also rebuilds stockInfoJson by turning each stock into a map with toStockMap. Several
 * getters are aliases that read a field stored under another name: getAuthorUserId, getDetailId,
 * getUserId and getWriterId all read pubUserId. Several boolean setters take string codes and
 * convert them.
 */
package com.jalrevo.moerfinance.core.article;

import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * No constructor is declared. Every field starts at its Java default except authorInfo,
 * abstractText and tagInfo, which have initializers.
 */
public class ArticleData {
    /**
     * Final and created once per article. setAuthorInfo copies into this instance rather than
     * replacing it, so a reference taken from getAuthorInfo keeps tracking later author changes.
     */
    private final ArticleAuthor authorInfo = new ArticleAuthor();

    private String praisedFlag;
    private String articleSubtitle;
    private String collectStatus;
    private String articleUrl;

    private String articleLabel;
    private String articleLink;
    private String articleDate;
    private String articleExtraInfo;
    private String articleExtra;
    private String articleRemark;
    private String articleBadge;
    private String articleImage;
    private String articleCategory;
    private String articleMark;
    private String articleSection;
    private String articleFlag;
    private String articleTag;
    private String articleTypeCode;
    private String articleType;
    private String articleLevel;
    private String articleTime;
    private String articleTopic;
    private String articleSign;
    private String articleVipType;

    private String articleRead;
    private String articleRank;
    private String articleTopicId;
    private String articleHint;
    private String articleOwner;
    private String articleAuthorIcon;
    private String articleBuyInfo;
    private String articleCount;

    private String articleId;
    private String publishTime;
    private String stockStatus;
    private String stockPrice;

    private StockGroup stockGroup;

    private String articleSource;
    private String closeComment;
    /**
     * Kept by reference. Adding to or removing from this list after setStockList does not rebuild
     * stockInfoJson; only another setStockList call does.
     */
    private ArrayList<ArticleStock> stockList;
    private boolean followed;
    private boolean hasStock;
    private String authorName;
    private String attentionStatus;
    private String summary;
    private String articleKey;
    private String articleCollectTime;
    private TradeInfo tradeInfo;

    private ArticleMeta meta;

    private ArticleMeta extraMeta;

    private ArticleDetail articleDetail;

    private List<ArticleContentItem> contentItems;

    private String articleTag2;
    private String articleCategory2;
    private String articleCover;
    private String articleCoverSmall;
    private String articleMark2;
    private boolean freeFlag;
    private String articleFreeTag;
    private boolean free;
    /**
     * Written both by setStockList and directly by setStockInfoJson, so whichever call runs last
     * decides the stored JSON.
     */
    private String stockInfoJson;

    /**
     * The bundled orders that articles() serializes. Kept by reference, as given to setArticles.
     */
    private List<ArticleOrder> articles;

    public List<ArticleOrder> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleOrder> articles) {
        this.articles = articles;
    }

    private List<String> articleTagList;

    private boolean vip;

    private String articleNote;

    private String articleShare;

    private String articleDisplay;

    private String articleAuthorTag;

    private String articleLocked;

    private String collectFlag;

    private String articlePraise;

    private String articleOwnerId;

    private String articleOwnerName;

    private String articleOwnerType;

    private List<ArticleContentItem> articleSections;

    private List<String> articleTags;

    private String articleStockCode2;
    private String articleStockName2;
    private String articleOperate2;
    private String articleReason;
    private String articleReason2;

    private String articleVersion;


    /**
     * The author accessors below all forward to authorInfo, so these values are not stored in
     * fields of this class.
     */
    public String getAuthorId() {
        return authorInfo.getId();
    }

    public void setAuthorId(String authorId) {
        this.authorInfo.setId(authorId);
    }

    public String getAttentionStatus() {
        return this.attentionStatus;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public String getPraisedFlag() {
        return this.praisedFlag;
    }

    public void setPraisedFlag(String praisedFlag) {
        this.praisedFlag = praisedFlag;
    }

    public String getCollectStatus() {
        return this.collectStatus;
    }

    public void setCollectStatus(String collectStatus) {
        this.collectStatus = collectStatus;
    }

    public List<ArticleContentItem> getContentItems() {
        return contentItems;
    }

    public void setContentItems(List<ArticleContentItem> contentItems) {
        this.contentItems = contentItems;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getAuthorDisplayName() {
        return this.authorInfo.getDisplayName();
    }

    public void setAuthorDisplayName(String authorDisplayName) {
        this.authorInfo.setDisplayName(authorDisplayName);
    }

    public String getAuthorRole() {
        return authorInfo.getRole();
    }

    public void setAuthorRole(String authorRole) {
        authorInfo.setRole(authorRole);
    }

    public String getPublishTime() {
        return this.publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getAuthorSign() {
        return authorInfo.getSign();
    }

    public void setAuthorSign(String authorSign) {
        authorInfo.setSign(authorSign);
    }

    /**
     * Returns the live instance, not a copy, so changes made through it show up in getAuthorId,
     * getAuthorRole and the other delegating getters.
     */
    public ArticleAuthor getAuthorInfo() {
        return authorInfo;
    }

    /**
     * Because authorInfo is final, the incoming author's values are copied into the held instance
     * through copyFrom; the object passed in is not kept.
     */
    public void setAuthorInfo(ArticleAuthor value) {
        authorInfo.copyFrom(value);
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getArticleKey() {
        return articleKey;
    }

    public void setArticleKey(String articleKey) {
        this.articleKey = articleKey;
    }

    public String getArticleSubtitle() {
        return articleSubtitle;
    }

    public void setArticleSubtitle(String articleSubtitle) {
        this.articleSubtitle = articleSubtitle;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getArticleLabel() {
        return articleLabel;
    }

    public void setArticleLabel(String articleLabel) {
        this.articleLabel = articleLabel;
    }

    public String getArticleLink() {
        return articleLink;
    }

    public void setArticleLink(String articleLink) {
        this.articleLink = articleLink;
    }

    public String getArticleDate() {
        return articleDate;
    }

    public void setArticleDate(String articleDate) {
        this.articleDate = articleDate;
    }

    public String getArticleExtraInfo() {
        return articleExtraInfo;
    }

    public void setArticleExtraInfo(String articleExtraInfo) {
        this.articleExtraInfo = articleExtraInfo;
    }

    public String getArticleOwner() {
        return articleOwner;
    }

    public void setArticleOwner(String articleOwner) {
        this.articleOwner = articleOwner;
    }

    public ArticleMeta getMeta() {
        return meta;
    }

    public void setMeta(ArticleMeta meta) {
        this.meta = meta;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCloseComment() {
        return closeComment;
    }

    public void setCloseComment(String closeComment) {
        this.closeComment = closeComment;
    }

    public String getArticleExtra() {
        return articleExtra;
    }

    public void setArticleExtra(String articleExtra) {
        this.articleExtra = articleExtra;
    }

    public String getArticleRemark() {
        return articleRemark;
    }

    public void setArticleRemark(String articleRemark) {
        this.articleRemark = articleRemark;
    }

    public String getArticleBadge() {
        return articleBadge;
    }

    public void setArticleBadge(String articleBadge) {
        this.articleBadge = articleBadge;
    }

    public String getStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(String stockStatus) {
        this.stockStatus = stockStatus;
    }

    public String getArticleSource() {
        return articleSource;
    }

    public void setArticleSource(String articleSource) {
        this.articleSource = articleSource;
    }

    public String getStockPrice() {
        return stockPrice;
    }

    public void setStockPrice(String stockPrice) {
        this.stockPrice = stockPrice;
    }

    public String getArticleLevel() {
        return articleLevel;
    }

    public void setArticleLevel(String articleLevel) {
        this.articleLevel = articleLevel;
    }

    public String getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(String articleCount) {
        this.articleCount = articleCount;
    }

    public String getArticleTypeCode() {
        return articleTypeCode;
    }

    public void setArticleTypeCode(String articleTypeCode) {
        this.articleTypeCode = articleTypeCode;
    }

    public ArticleMeta getExtraMeta() {
        return extraMeta;
    }

    public void setExtraMeta(ArticleMeta extraMeta) {
        this.extraMeta = extraMeta;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public String getArticleImage() {
        return articleImage;
    }

    public void setArticleImage(String articleImage) {
        this.articleImage = articleImage;
    }

    public String getArticleCategory() {
        return articleCategory;
    }

    public void setArticleCategory(String articleCategory) {
        this.articleCategory = articleCategory;
    }

    public String getArticleAuthorIcon() {
        return articleAuthorIcon;
    }

    public void setArticleAuthorIcon(String articleAuthorIcon) {
        this.articleAuthorIcon = articleAuthorIcon;
    }

    public String getArticleMark() {
        return articleMark;
    }

    public void setArticleMark(String articleMark) {
        this.articleMark = articleMark;
    }

    public String getArticleSection() {
        return articleSection;
    }

    public void setArticleSection(String articleSection) {
        this.articleSection = articleSection;
    }

    public String getArticleFlag() {
        return articleFlag;
    }

    public void setArticleFlag(String articleFlag) {
        this.articleFlag = articleFlag;
    }

    public String getArticleTag() {
        return articleTag;
    }

    public void setArticleTag(String articleTag) {
        this.articleTag = articleTag;
    }

    public String getArticleSign() {
        return articleSign;
    }

    public void setArticleSign(String articleSign) {
        this.articleSign = articleSign;
    }

    public ArrayList<ArticleStock> getStockList() {
        return stockList;
    }

    /**
     * The list is stored first, and then its JSON form is derived from it, so stockInfoJson
     * matches the list handed in at this moment.
     */
    public void setStockList(ArrayList<ArticleStock> stockList) {
        this.stockList = stockList;
        // 同时把股票列表序列化成 JSON 保存
        if (this.stockList != null) {
            ArrayList<HashMap<String, Object>> data = new ArrayList<>();
            for (ArticleStock stock : stockList) {
                // Entries are converted in list order, so the JSON array keeps the stock order of
                // the list; an empty list yields an array with no entries.
                data.add(toStockMap(stock));
            }
            setStockInfoJson(JsonUtils.toJson(data));
        }
    }

    /**
     * Builds the map for one stock, keyed by the JSON field names that stockInfoJson carries.
     * Public, so other callers can reuse the same layout for a single stock.
     */
    public HashMap<String, Object> toStockMap(ArticleStock stock) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("stock_code", stock.getStockCode());
        map.put("stock_name", stock.getStockName());
        map.put("stock_status", stock.getStatus());
        // 操作与状态相同时记为 -2
        map.put("stock_operate", stock.getOperate() == stock.getStatus() ? -2 : stock.getOperate());
        // Only the three pre-operate fields go through emptyToSpace. Code, name, status and bull
        // are stored as the stock returns them.
        map.put("stock_preoperate", emptyToSpace(stock.getPreOperate()));
        map.put("stock_preoperatePrice", emptyToSpace(stock.getPreOperatePrice()));
        map.put("stock_preoperateBull", emptyToSpace(stock.getPreOperateBull()));
        map.put("stock_bull", stock.getBull());
        return map;
    }

    /**
     * Any string that StringUtils.isEmpty reports as empty becomes a single space, so the key is
     * written with a non-empty value; any other string is returned unchanged.
     */
    private String emptyToSpace(String str) {
        if (StringUtils.isEmpty(str)) {
            return " ";
        }
        return str;
    }

    public StockGroup getStockGroup() {
        return stockGroup;
    }

    public void setStockGroup(StockGroup stockGroup) {
        this.stockGroup = stockGroup;
    }

    public String getArticleHint() {
        return articleHint;
    }

    public void setArticleHint(String articleHint) {
        this.articleHint = articleHint;
    }

    public String getArticleTopicId() {
        return articleTopicId;
    }

    public void setArticleTopicId(String articleTopicId) {
        this.articleTopicId = articleTopicId;
    }

    /**
     * Reads the same field as hasStock(), which is set only through setHasStock.
     */
    public boolean isHasStock() {
        return hasStock;
    }

    public void setHasStock(boolean hasStock) {
        this.hasStock = hasStock;
    }

    public String getArticleTime() {
        return articleTime;
    }

    public void setArticleTime(String articleTime) {
        this.articleTime = articleTime;
    }

    public String getArticleTopic() {
        return articleTopic;
    }

    public void setArticleTopic(String articleTopic) {
        this.articleTopic = articleTopic;
    }

    public String getArticleBuyInfo() {
        return articleBuyInfo;
    }

    public void setArticleBuyInfo(String articleBuyInfo) {
        this.articleBuyInfo = articleBuyInfo;
    }

    public String getArticleRank() {
        return articleRank;
    }

    public void setArticleRank(String articleRank) {
        this.articleRank = articleRank;
    }

    public String getArticleRead() {
        return articleRead;
    }

    public void setArticleRead(String articleRead) {
        this.articleRead = articleRead;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * The same field is written by setArticleDetail, setDetail and update(ArticleDetail), and read
     * by getArticleDetail, getDetail and getSectionGroup.
     */
    public ArticleDetail getArticleDetail() {
        return articleDetail;
    }

    public void setArticleDetail(ArticleDetail articleDetail) {
        this.articleDetail = articleDetail;
    }

    public TradeInfo getTradeInfo() {
        return tradeInfo;
    }

    public void setTradeInfo(TradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    public String getArticleTag2() {
        return articleTag2;
    }

    public void setArticleTag2(String articleTag2) {
        this.articleTag2 = articleTag2;
    }

    public String getArticleCollectTime() {
        return articleCollectTime;
    }

    public void setArticleCollectTime(String articleCollectTime) {
        this.articleCollectTime = articleCollectTime;
    }

    /**
     * Turns the author's flagged state into a code: "1" when flagged, "0" otherwise.
     */
    public String getFlagString() {
        return authorInfo.isFlagged() ? "1" : "0";
    }

    public void setFlagString(String s) {
        authorInfo.setFlagged("".equals(s));
    }

    /**
     * Paired with setFreeFlagString: "1" stores true and reads back as "1", while any other input,
     * null included, stores false and reads back as "0".
     */
    public String getFreeFlagString() {
        return authorInfo.isFreeFlag() ? "1" : "0";
    }

    public void setFreeFlagString(String s) {
        authorInfo.setFreeFlag("1".equals(s));
    }

    /**
     * Reads the author's free flag, not the freeFlag field of this class, which isFreeFlag
     * returns.
     */
    public boolean isFreeFlagSet() {
        return authorInfo.isFreeFlag();
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so null, an empty string or
     * any other text in articleAuthorIcon gives false.
     */
    public boolean isFollowedFlag() {
        return Boolean.parseBoolean(this.getArticleAuthorIcon());
    }

    public String getArticleCover() {
        return articleCover;
    }

    public void setArticleCover(String articleCover) {
        this.articleCover = articleCover;
    }

    public String getArticleCoverSmall() {
        return articleCoverSmall;
    }

    public void setArticleCoverSmall(String articleCoverSmall) {
        this.articleCoverSmall = articleCoverSmall;
    }

    public String getArticleMark2() {
        return articleMark2;
    }

    public void setArticleMark2(String articleMark2) {
        this.articleMark2 = articleMark2;
    }

    public boolean isFreeFlag() {
        return freeFlag;
    }

    /**
     * Only the exact string "1" sets true. Null, "0" or "true" all give false. This field is
     * separate from the author's free flag that setFreeFlagString handles.
     */
    public void setFreeFlag(String freeFlag) {
        this.freeFlag = "1".equals(freeFlag);
    }

    public String getArticleFreeTag() {
        return articleFreeTag;
    }

    public void setArticleFreeTag(String articleFreeTag) {
        this.articleFreeTag = articleFreeTag;
    }

    public List<String> getArticleTagList() {
        return articleTagList;
    }

    public void setArticleTagList(List<String> articleTagList) {
        this.articleTagList = articleTagList;
    }

    public String getArticleCategory2() {
        return articleCategory2;
    }

    public void setArticleCategory2(String articleCategory2) {
        this.articleCategory2 = articleCategory2;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * String form: only "1" gives true. The boolean overload below stores its argument as is.
     */
    public void setFree(String free) {
        this.free = "1".equals(free);
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * Anything other than exactly "0" counts as VIP. For example, "1", "" and null all store true,
     * and only "0" stores false.
     */
    public void setVip(String vip) {
        this.vip = !"0".equals(vip);
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getArticleNote() {
        return articleNote;
    }

    public void setArticleNote(String articleNote) {
        this.articleNote = articleNote;
    }

    public String getArticleShare() {
        return articleShare;
    }

    public void setArticleShare(String articleShare) {
        this.articleShare = articleShare;
    }

    public String getStockInfoJson() {
        return stockInfoJson;
    }

    /**
     * Overwrites whatever setStockList derived, without touching stockList, so the two can
     * disagree afterwards.
     */
    public void setStockInfoJson(String stockInfoJson) {
        this.stockInfoJson = stockInfoJson;
    }

    public String getArticleDisplay() {
        return articleDisplay;
    }

    public void setArticleDisplay(String articleDisplay) {
        this.articleDisplay = articleDisplay;
    }

    public String getArticleAuthorTag() {
        return articleAuthorTag;
    }

    public void setArticleAuthorTag(String articleAuthorTag) {
        this.articleAuthorTag = articleAuthorTag;
    }

    public String getArticleLocked() {
        return articleLocked;
    }

    public void setArticleLocked(String articleLocked) {
        this.articleLocked = articleLocked;
    }

    public List<ArticleContentItem> getArticleSections() {
        return articleSections;
    }

    public void setArticleSections(List<ArticleContentItem> articleSections) {
        this.articleSections = articleSections;
    }

    public List<String> getArticleTags() {
        return articleTags;
    }

    public void setArticleTags(List<String> articleTags) {
        this.articleTags = articleTags;
    }

    public String getArticleStockCode2() {
        return articleStockCode2;
    }

    public void setArticleStockCode2(String articleStockCode2) {
        this.articleStockCode2 = articleStockCode2;
    }

    public String getArticleStockName2() {
        return articleStockName2;
    }

    public void setArticleStockName2(String articleStockName2) {
        this.articleStockName2 = articleStockName2;
    }

    public String getArticleOperate2() {
        return articleOperate2;
    }

    public void setArticleOperate2(String articleOperate2) {
        this.articleOperate2 = articleOperate2;
    }

    public String getArticleReason() {
        return articleReason;
    }

    public void setArticleReason(String articleReason) {
        this.articleReason = articleReason;
    }

    public String getArticleReason2() {
        return articleReason2;
    }

    public void setArticleReason2(String articleReason2) {
        this.articleReason2 = articleReason2;
    }

    public String getArticleVersion() {
        return articleVersion;
    }

    public void setArticleVersion(String articleVersion) {
        this.articleVersion = articleVersion;
    }

    public String getArticleOwnerName() {
        return articleOwnerName;
    }

    public void setArticleOwnerName(String articleOwnerName) {
        this.articleOwnerName = articleOwnerName;
    }

    public String getArticleOwnerType() {
        return articleOwnerType;
    }

    public void setArticleOwnerType(String articleOwnerType) {
        this.articleOwnerType = articleOwnerType;
    }

    public String getArticleOwnerId() {
        return articleOwnerId;
    }

    public void setArticleOwnerId(String articleOwnerId) {
        this.articleOwnerId = articleOwnerId;
    }

    public String getArticleVipType() {
        return articleVipType;
    }

    public void setArticleVipType(String articleVipType) {
        this.articleVipType = articleVipType;
    }

    /**
     * Decided from articleShare, not from the vip field: true only when articleShare is "1" or
     * "2", and false for null or any other code.
     */
    public boolean isVipArticle() {
        return "2".equals(getArticleShare()) || "1".equals(getArticleShare());
    }

    public String getCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(String collectFlag) {
        this.collectFlag = collectFlag;
    }

    public String getArticlePraise() {
        return articlePraise;
    }

    public void setArticlePraise(String articlePraise) {
        this.articlePraise = articlePraise;
    }

    /**
     * True only when collectFlag is exactly "1". Null, empty or any other code gives false.
     */
    public boolean isCollected() {
        return !StringUtils.isEmpty(collectFlag) && "1".equals(collectFlag);
    }
    /**
     * Has no setter in this class, so getAbstractText returns the value set by this initializer.
     */
    private String abstractText = "";

    public String getAbstractText() {
        return abstractText;
    }

    private String articleAuthorId;

    public String getArticleAuthorId() {
        return articleAuthorId;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * Reads articleStatus, which is set through setArticleStatus.
     */
    public String getArticleState() {
        return articleStatus;
    }

    private String author;

    public String getAuthor() {
        return author;
    }

    private String authorType;

    public String getAuthorType() {
        return authorType;
    }

    /**
     * One of four getters (getAuthorUserId, getDetailId, getUserId, getWriterId) that return
     * pubUserId, which setPubUserId stores.
     */
    public String getAuthorUserId() {
        return pubUserId;
    }

    private String autoLoadFlag;

    public String getAutoLoadFlag() {
        return autoLoadFlag;
    }

    private String browseCount;

    /**
     * Returns readCount, which setReadCount stores.
     */
    public String getBrowseCount() {
        return readCount;
    }

    private String buyCount;

    public String getBuyCount() {
        return buyCount;
    }

    private String buyFlag;

    public String getBuyFlag() {
        return buyFlag;
    }

    private String categoryId;

    public String getCategoryId() {
        return categoryId;
    }

    private String commentCount;

    public String getCommentCount() {
        return commentCount;
    }

    private ArticleInfo commentInfo;

    /**
     * Also returned by getStatistics; both getters read the value stored by update(ArticleInfo).
     */
    public ArticleInfo getCommentInfo() {
        return commentInfo;
    }

    /** Keeps the page of comments loaded for this article. */
    public void update(ArticleInfo commentInfo) {
        // Replaces the previous value, so getCommentInfo and getStatistics return this object from
        // now on.
        this.commentInfo = commentInfo;
    }

    /** Keeps the loaded detail (paragraphs, updates) of this article. */
    public void update(ArticleDetail articleDetail) {
        // Writes the same field as setArticleDetail and setDetail; the last of the three calls
        // decides what getDetail returns.
        this.articleDetail = articleDetail;
    }

    private String commentSwitch;

    public String getCommentSwitch() {
        return commentSwitch;
    }

    private String content;

    public String getContent() {
        return content;
    }

    /**
     * Returns the same list as getContentItems, stored by setContentItems.
     */
    public List<ArticleContentItem> getContentItemList() {
        return contentItems;
    }

    private String costPrice;

    public String getCostPrice() {
        return costPrice;
    }

    private String couponReminder;

    public String getCouponReminder() {
        return couponReminder;
    }

    /**
     * Alias of getArticleDetail.
     */
    public ArticleDetail getDetail() {
        return articleDetail;
    }

    /**
     * Returns pubUserId, like getUserId and getWriterId.
     */
    public String getDetailId() {
        return pubUserId;
    }

    private String disclaimer;

    public String getDisclaimer() {
        return disclaimer;
    }

    private String discount;

    public String getDiscount() {
        return discount;
    }

    private String editHistory;

    /**
     * Returns modifyRecord, which setModifyRecord stores.
     */
    public String getEditHistory() {
        return modifyRecord;
    }

    private String editable;

    public String getEditable() {
        return editable;
    }

    private String fansCount;

    public String getFansCount() {
        return fansCount;
    }

    private String firstLevelLabel;

    public String getFirstLevelLabel() {
        return firstLevelLabel;
    }

    private String htmlContent;

    /**
     * Returns originalContent, which setOriginalContent stores.
     */
    public String getHtmlContent() {
        return originalContent;
    }

    /**
     * Returns serviceIntroduce, stored by setServiceIntroduce, by reference.
     */
    public List<String> getIntroduceList() {
        return serviceIntroduce;
    }

    /**
     * Returns miniPath, stored by setMiniPath.
     */
    public String getMiniProgramPath() {
        return miniPath;
    }

    private String miniProgramUserName;

    public String getMiniProgramUserName() {
        return miniProgramUserName;
    }

    /**
     * Returns userName, the same value as getUserName.
     */
    public String getNickName() {
        return userName;
    }

    private String officialOriginal;

    public String getOfficialOriginal() {
        return officialOriginal;
    }

    /** The article's pay type: its price, "0" for a free article. */
    public String getPayType() {
        // Reads the same field as getPrice, which setPrice stores.
        return price;
    }

    private String portraitUrl;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    private String price;

    public String getPrice() {
        return price;
    }

    /**
     * Returns buyStatus, stored by setBuyStatus.
     */
    public String getPurchaseStatus() {
        return buyStatus;
    }

    private String readLevel;

    public String getReadLevel() {
        return readLevel;
    }

    private String relatedStatement;

    public String getRelatedStatement() {
        return relatedStatement;
    }

    private String reportStatus;

    public String getReportStatus() {
        return reportStatus;
    }

    /**
     * Returns articleDetail, the same object as getArticleDetail and getDetail.
     */
    public ArticleDetail getSectionGroup() {
        return articleDetail;
    }

    /**
     * Returns miniShareTitle, stored by setMiniShareTitle.
     */
    public String getShareTitle() {
        return miniShareTitle;
    }

    private String specialPrice;

    public String getSpecialPrice() {
        return specialPrice;
    }

    /**
     * Returns commentInfo, the same object as getCommentInfo.
     */
    public ArticleInfo getStatistics() {
        return commentInfo;
    }

    private String stockOperates;

    /**
     * Holds whichever JSON setChangedStocksJson or setStockJson wrote last; both write this one
     * field.
     */
    public String getStockOperates() {
        return stockOperates;
    }

    /**
     * Returns the same list as getStockList.
     */
    public ArrayList<ArticleStock> getStocks() {
        return stockList;
    }

    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    private String tabTitle;

    public String getTabTitle() {
        return tabTitle;
    }

    /**
     * Built while the article itself is still being constructed and given this article, so the tag
     * info is tied to this instance.
     */
    private ArticleTagInfo tagInfo = new ArticleTagInfo(this);

    public ArticleTagInfo getTagInfo() {
        return tagInfo;
    }

    /**
     * Returns miniShareImg, stored by setMiniShareImg.
     */
    public String getThumbImageUrl() {
        return miniShareImg;
    }

    private String tipCount;

    public String getTipCount() {
        return tipCount;
    }

    private String tipText;

    public String getTipText() {
        return tipText;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    private String tryReadRatio;

    public String getTryReadRatio() {
        return tryReadRatio;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Returns pubUserId; see setPubUserId.
     */
    public String getUserId() {
        return pubUserId;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    private String userType;

    public String getUserType() {
        return userType;
    }

    /**
     * Returns pubUserId, the same as getUserId.
     */
    public String getWriterId() {
        return pubUserId;
    }

    private String writerStatus;

    public String getWriterStatus() {
        return writerStatus;
    }

    private List<String> yieldInfoList;

    /**
     * Filled by setYieldInfo, which stores its list in this field.
     */
    public List<String> getYieldInfoList() {
        return yieldInfoList;
    }

    private String zanCount;

    public String getZanCount() {
        return zanCount;
    }

    private boolean freeText;

    public boolean hasFreeText() {
        return freeText;
    }

    /**
     * Same field as isHasStock.
     */
    public boolean hasStock() {
        return hasStock;
    }

    /**
     * Returns the raw officialFlag string stored by setOfficialFlag, not a boolean.
     */
    public String isOfficial() {
        return officialFlag;
    }

    private boolean previewOnly;

    public boolean isPreviewOnly() {
        return previewOnly;
    }

    private boolean tagHighlighted;

    public boolean isTagHighlighted() {
        return tagHighlighted;
    }

    private String activityStatus;

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    private String articlePrice;

    public void setArticlePrice(String articlePrice) {
        this.articlePrice = articlePrice;
    }

    private String articleSourceUrl;

    public void setArticleSourceUrl(String articleSourceUrl) {
        this.articleSourceUrl = articleSourceUrl;
    }

    private String articleStatus;

    public void setArticleStatus(String articleStatus) {
        // Read back through getArticleState.
        this.articleStatus = articleStatus;
    }

    private String attention;

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    private String authorArticleCouponDescription;

    public void setAuthorArticleCouponDescription(String authorArticleCouponDescription) {
        this.authorArticleCouponDescription = authorArticleCouponDescription;
    }

    public void setAuthorType(String authorType) {
        this.authorType = authorType;
    }

    private String blackAuthor;

    public void setBlackAuthor(String blackAuthor) {
        this.blackAuthor = blackAuthor;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public void setBuyFlag(String buyFlag) {
        this.buyFlag = buyFlag;
    }

    private String buyLabelWords;

    public void setBuyLabelWords(String buyLabelWords) {
        this.buyLabelWords = buyLabelWords;
    }

    private String buyStatus;

    public void setBuyStatus(String buyStatus) {
        // Read back through getPurchaseStatus.
        this.buyStatus = buyStatus;
    }

    /** The stock operations changed on the edit page, as JSON: the stock_operates the edit request sends. */
    public void setChangedStocksJson(String changedStocksJson) {
        // Shares stockOperates with setStockJson, so a later call to either one overwrites this
        // value.
        this.stockOperates = changedStocksJson;
    }

    private String collect;

    public void setCollect(String collect) {
        this.collect = collect;
    }

    private String containVideo;

    public void setContainVideo(String containVideo) {
        this.containVideo = containVideo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    private String couponDescription;

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    private CreateTime createTime;

    public void setCreateTime(CreateTime createTime) {
        this.createTime = createTime;
    }

    private String createUserId;

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    private String dateFlag;

    public void setDateFlag(String dateFlag) {
        this.dateFlag = dateFlag;
    }

    public void setDetail(ArticleDetail detail) {
        this.articleDetail = detail;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    private String exceptionContent;

    public void setExceptionContent(String exceptionContent) {
        this.exceptionContent = exceptionContent;
    }

    private String extend1;

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    private String extend2;

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    private String favorite;

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setFirstLevelLabel(String firstLevelLabel) {
        this.firstLevelLabel = firstLevelLabel;
    }

    private String flag3MonthsFree;

    public void setFlag3MonthsFree(String flag3MonthsFree) {
        this.flag3MonthsFree = flag3MonthsFree;
    }

    private boolean freeCoupon;

    public void setFreeCoupon(boolean freeCoupon) {
        this.freeCoupon = freeCoupon;
    }

    private String freeDate;

    public void setFreeDate(String freeDate) {
        this.freeDate = freeDate;
    }

    private String giftFlag;

    public void setGiftFlag(String giftFlag) {
        this.giftFlag = giftFlag;
    }

    private String giftMsg;

    public void setGiftMsg(String giftMsg) {
        this.giftMsg = giftMsg;
    }

    private String hasPreviewContent;

    public void setHasPreviewContent(String hasPreviewContent) {
        this.hasPreviewContent = hasPreviewContent;
    }

    private String hasTryReadService;

    public void setHasTryReadService(String hasTryReadService) {
        this.hasTryReadService = hasTryReadService;
    }

    private String imageCount;

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    private String miniPath;

    /**
     * Read back through getMiniProgramPath.
     */
    public void setMiniPath(String miniPath) {
        this.miniPath = miniPath;
    }

    private String miniShareImg;

    /**
     * Read back through getThumbImageUrl.
     */
    public void setMiniShareImg(String miniShareImg) {
        this.miniShareImg = miniShareImg;
    }

    private String miniShareTitle;

    /**
     * Read back through getShareTitle.
     */
    public void setMiniShareTitle(String miniShareTitle) {
        this.miniShareTitle = miniShareTitle;
    }

    private String modifyRecord;

    /**
     * Read back through getEditHistory.
     */
    public void setModifyRecord(String modifyRecord) {
        this.modifyRecord = modifyRecord;
    }

    private String officialFlag;

    /**
     * Read back as a string through isOfficial.
     */
    public void setOfficialFlag(String officialFlag) {
        this.officialFlag = officialFlag;
    }

    private String originalContent;

    /**
     * Read back through getHtmlContent.
     */
    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    private String originalPrice;

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    private String packetPayTime;

    public void setPacketPayTime(String packetPayTime) {
        this.packetPayTime = packetPayTime;
    }

    private String packetPayType;

    public void setPacketPayType(String packetPayType) {
        this.packetPayType = packetPayType;
    }

    private String personalDescription;

    public void setPersonalDescription(String personalDescription) {
        this.personalDescription = personalDescription;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    private String presentPrice;

    public void setPresentPrice(String presentPrice) {
        this.presentPrice = presentPrice;
    }

    private String preview;

    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     * Feeds both getPrice and getPayType.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    private String priceDiscount;

    public void setPriceDiscount(String priceDiscount) {
        this.priceDiscount = priceDiscount;
    }

    private String pubTime;

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    private String pubUserId;

    /**
     * Feeds getAuthorUserId, getDetailId, getUserId and getWriterId.
     */
    public void setPubUserId(String pubUserId) {
        this.pubUserId = pubUserId;
    }

    private String readAdvice;

    public void setReadAdvice(String readAdvice) {
        this.readAdvice = readAdvice;
    }

    private String readCount;

    /**
     * Read back through getBrowseCount.
     */
    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    private String readState;

    public void setReadState(String readState) {
        this.readState = readState;
    }

    private String relatedGroupTips;

    public void setRelatedGroupTips(String relatedGroupTips) {
        this.relatedGroupTips = relatedGroupTips;
    }

    public void setRelatedStatement(String relatedStatement) {
        this.relatedStatement = relatedStatement;
    }

    private String remainingContentSize;

    public void setRemainingContentSize(String remainingContentSize) {
        this.remainingContentSize = remainingContentSize;
    }

    private String rewardCount;

    public void setRewardCount(String rewardCount) {
        this.rewardCount = rewardCount;
    }

    private String score;

    public void setScore(String score) {
        this.score = score;
    }

    private List<String> serviceIntroduce;

    /**
     * Read back through getIntroduceList.
     */
    public void setServiceIntroduce(List<String> serviceIntroduce) {
        this.serviceIntroduce = serviceIntroduce;
    }

    private String size;

    public void setSize(String size) {
        this.size = size;
    }

    private String specialStock;

    public void setSpecialStock(String specialStock) {
        this.specialStock = specialStock;
    }

    private boolean specialTime;

    public void setSpecialTime(boolean specialTime) {
        this.specialTime = specialTime;
    }

    private String stocksText;

    public void setStocksText(String stocksText) {
        this.stocksText = stocksText;
    }

    private StockGroup studioInfo;

    public void setStudioInfo(StockGroup studioInfo) {
        this.studioInfo = studioInfo;
    }

    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    private String timeout;

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String tryReadCount;

    public void setTryReadCount(String tryReadCount) {
        this.tryReadCount = tryReadCount;
    }

    private String tryReadStatus;

    public void setTryReadStatus(String tryReadStatus) {
        this.tryReadStatus = tryReadStatus;
    }

    private String typeStyleWords;

    public void setTypeStyleWords(String typeStyleWords) {
        this.typeStyleWords = typeStyleWords;
    }

    private String updateUserId;

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }

    private String userLevel;

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * Feeds both getUserName and getNickName.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userPortraitUrl;

    public void setUserPortraitUrl(String userPortraitUrl) {
        this.userPortraitUrl = userPortraitUrl;
    }

    private List<String> yieldInfo;

    public void setYieldInfo(List<String> yieldInfo) {
        // Stores into yieldInfoList, the field that getYieldInfoList returns.
        this.yieldInfoList = yieldInfo;
    }

    public void setZanCount(String zanCount) {
        this.zanCount = zanCount;
    }

    private String zanStatus;

    public void setZanStatus(String zanStatus) {
        this.zanStatus = zanStatus;
    }

    public String getZanStatus() {
        return zanStatus;
    }

    public void articleTitle() {
    }

    /** The bundled articles as JSON text, or null when there are none. */
    public String articles() {
        // Creates a new Gson on each call and serializes the ArticleOrder list by reflection. For
        // example, a list of two orders gives a two-element JSON array, while null or an empty
        // list gives null.
        return articles == null || articles.isEmpty() ? null : new com.google.gson.Gson().toJson(articles);
    }

    public void operateTime() {
    }

    /** The stock list's operations as JSON: the stock_operates the save requests send. */
    public void setStockJson(String stockJson) {
        // Writes the same stockOperates field as setChangedStocksJson, so the call made last wins.
        this.stockOperates = stockJson;
    }

    public void stockCode() {
    }
}
