/*
 * Exposes each stored lesson value under one or more getter names, many of which return the same
 * field. String flags are read by comparing them with "1", and boolean fields are turned back into
 * "1" or "0" where a string getter asks for them. The liked state lives in the attached
 * ArticleData rather than here, so isPraised and setPraised depend on an article being set first.
 * Access is derived: a lesson is accessible when it is free or unlocked.
 */
package com.jalrevo.moerfinance.core.camp;

import com.jalrevo.moerfinance.core.article.ArticleData;

/**
 * One lesson of a tutorial camp as TutorialParser.parseCourseDetail fills it. The pages read the same
 * values under their own names (see the getters after the setters).
 */
public class TutorialCourseInfo {
    private String campId;
    private String campTitle;
    private String title;
    private String articleId;
    private String operateTime;
    private String zanCount;
    private String articleTitle;
    private String buyFlag;
    private ArticleData article;
    private String userId;
    /**
     * Kept as an int flag, unlike the string flags buyFlag, tryArticle and endFlag, which are
     * compared with "1".
     */
    private int redPacketActivity;
    private String authorName;
    private String authorImage;
    private String joinCount;
    private boolean showCount;
    private boolean shareFlag;
    private boolean shareCamp;
    private boolean shareArticle;
    private int remainNum;
    private String discountInfo;
    private String campPrice;
    private String lastArticle;
    private String tryArticle;
    private String previousArticleId;
    private String previousTryArticle;
    private String nextArticleId;
    private String nextTryArticle;
    private String endFlag;

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public void setCampTitle(String campTitle) {
        this.campTitle = campTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setZanCount(String zanCount) {
        this.zanCount = zanCount;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setBuyFlag(String buyFlag) {
        this.buyFlag = buyFlag;
    }

    public void setArticle(ArticleData article) {
        this.article = article;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRedPacketActivity(int redPacketActivity) {
        this.redPacketActivity = redPacketActivity;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorImage(String authorImage) {
        this.authorImage = authorImage;
    }

    public void setJoinCount(String joinCount) {
        this.joinCount = joinCount;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    public void setShareFlag(boolean shareFlag) {
        this.shareFlag = shareFlag;
    }

    public void setShareCamp(boolean shareCamp) {
        this.shareCamp = shareCamp;
    }

    public void setShareArticle(boolean shareArticle) {
        this.shareArticle = shareArticle;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public void setCampPrice(String campPrice) {
        this.campPrice = campPrice;
    }

    public void setLastArticle(String lastArticle) {
        this.lastArticle = lastArticle;
    }

    public void setTryArticle(String tryArticle) {
        this.tryArticle = tryArticle;
    }

    public void setPreviousArticleId(String previousArticleId) {
        this.previousArticleId = previousArticleId;
    }

    public void setPreviousTryArticle(String previousTryArticle) {
        this.previousTryArticle = previousTryArticle;
    }

    public void setNextArticleId(String nextArticleId) {
        this.nextArticleId = nextArticleId;
    }

    public void setNextTryArticle(String nextTryArticle) {
        this.nextTryArticle = nextTryArticle;
    }

    public void setEndFlag(String endFlag) {
        this.endFlag = endFlag;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCampId() {
        return campId;
    }

    public String getArticleId() {
        return articleId;
    }

    public ArticleData getArticle() {
        return article;
    }

    /** Camp name, shown in the share title and as the activity line. */
    public String getCampName() {
        // Returns the value stored by setCampTitle; getActivityName below returns the same field.
        return campTitle;
    }

    public String getActivityName() {
        return campTitle;
    }

    /**
     * getTutorialName reads the field set by setTitle, which is separate from the articleTitle
     * used by getDescription.
     */
    public String getTutorialName() {
        return title;
    }

    /** Shown as the title when the lesson has no article body. */
    public String getDescription() {
        return articleTitle;
    }

    /** "zan_status" of the article: "1" when the user liked it. */
    public boolean isPraised() {
        // False when no article is attached; otherwise true only for the exact string "1", so
        // "01", "true" or null count as not liked.
        return article != null && "1".equals(article.getZanStatus());
    }

    /**
     * Writes "1" or "0" into the article's zan status; with no article attached the call does
     * nothing, and isPraised stays false.
     */
    public void setPraised(boolean praised) {
        if (article != null) {
            article.setZanStatus(praised ? "1" : "0");
        }
    }

    public String getPraiseCount() {
        return zanCount;
    }

    /**
     * setPraiseCount overwrites the same zanCount that setZanCount stores; setPraised leaves this
     * count unchanged.
     */
    public void setPraiseCount(String praiseCount) {
        this.zanCount = praiseCount;
    }

    /** "buyFlag" 1: the camp is bought. */
    public boolean isPurchased() {
        // Any value other than the exact string "1", including null, reads as not bought; isJoined
        // gives the same answer.
        return "1".equals(buyFlag);
    }

    public boolean isJoined() {
        return isPurchased();
    }

    /**
     * getType returns the raw buyFlag string, not a decoded type.
     */
    public String getType() {
        return buyFlag;
    }

    /** "authorArticle_isTryArticle" 1: a free trial lesson. */
    public boolean isFree() {
        // Only the exact string "1" marks the lesson as free; null reads as not free.
        return "1".equals(tryArticle);
    }

    /** "share_flag": the lesson was unlocked by sharing. */
    public boolean isUnlocked() {
        return shareFlag;
    }

    public String getShareFlag() {
        // Turns the shareFlag boolean back into "1" or "0" for callers that need a string.
        return shareFlag ? "1" : "0";
    }

    /** "share_article": sharing the lesson is needed to unlock it. */
    public boolean isShareRequired() {
        return shareArticle;
    }

    /** "share_camp": "1" when the camp unlocks by sharing, "0" when only by buying. */
    public String getUnlockType() {
        return shareCamp ? "1" : "0";
    }

    /**
     * getBuyType is an alias of getUnlockType, so the two always agree.
     */
    public String getBuyType() {
        return getUnlockType();
    }

    /**
     * Purchase status is not consulted here. For example, tryArticle "1" with shareFlag false
     * gives true, while tryArticle "0" with shareFlag false gives false even if buyFlag is "1".
     */
    public boolean isAccessible() {
        return isFree() || isUnlocked();
    }

    /**
     * getDetail and getArticle return the same ArticleData reference, so a change made through one
     * shows in the other.
     */
    public ArticleData getDetail() {
        return article;
    }

    /**
     * getRemainingCount returns remainNum, which is 0 until setRemainNum runs.
     */
    public int getRemainingCount() {
        return remainNum;
    }

    /**
     * Only exactly 1 enables the reward, so 0, 2 or negative values disable it.
     */
    public boolean isRewardEnabled() {
        return redPacketActivity == 1;
    }

    /**
     * getTips returns discountInfo and getPrice returns campPrice, both as the raw strings that
     * were set.
     */
    public String getTips() {
        return discountInfo;
    }

    public String getPrice() {
        return campPrice;
    }

    public String getWriterName() {
        return authorName;
    }

    public String getWriterPortrait() {
        return authorImage;
    }

    /** The author of the lesson; its id is the "authorArticle_createUserId". */
    public TutorialCourseInfo getOwner() {
        // Returns this same object, so owner data comes from its own fields: getOwnerId and
        // getAuthorId both give userId.
        return this;
    }

    public String getOwnerId() {
        return userId;
    }

    public String getAuthorId() {
        return userId;
    }

    public String getPreviousArticleId() {
        return previousArticleId;
    }

    /**
     * Alias of getPreviousArticleId; the next-lesson getters pair up the same way.
     */
    public String getPreviousTutorialId() {
        return previousArticleId;
    }

    public String getNextArticleId() {
        return nextArticleId;
    }

    public String getNextTutorialId() {
        return nextArticleId;
    }

    /** "1" when the camp has all its lessons written. */
    public String getEndFlag() {
        return endFlag;
    }

    /**
     * getCompletedFlag is an alias of getEndFlag and returns the same raw string.
     */
    public String getCompletedFlag() {
        return endFlag;
    }

    /** Named in the bind-phone prompt after a purchase: the author, as the camp page names its writer there. */
    public String getBoundPhone() {
        return authorName;
    }
}
