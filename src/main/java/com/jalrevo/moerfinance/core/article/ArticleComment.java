package com.jalrevo.moerfinance.core.article;

public class ArticleComment {
    /** The name of the comment's writer (its user name). */
    public String getAuthorName() {
        return userName;
    }

    private String collectCount;

    public String getCollectCount() {
        return collectCount;
    }

    public String getCommentId() {
        return id;
    }

    private String content;

    public String getContent() {
        return content;
    }

    private String id;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return targetId;
    }

    private String portraitUrl;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getPraiseCount() {
        return zanCount;
    }

    private String replyName;

    public String getReplyName() {
        return replyName;
    }

    public String getReplyToName() {
        return replyName;
    }

    public String getReplyToUserId() {
        return recipientId;
    }

    private String replyUserId;

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getTime() {
        return createTime;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    private boolean collected;

    public boolean isCollected() {
        return collected;
    }

    public boolean isPraised() {
        return "1".equals(zanFlag);
    }

    private String articleId;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setCommentId(String commentId) {
        this.id = commentId;
    }

    private String commentType;

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String createTime;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    private String flag;

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.targetId = parentId;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setPraiseCount(String praiseCount) {
        this.zanCount = praiseCount;
    }

    private String praiseId;

    public void setPraiseId(String praiseId) {
        this.praiseId = praiseId;
    }

    public void setPraised(boolean praised) {
        this.zanFlag = praised ? "1" : "0";
    }

    private String recipientId;

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    private String replyType;

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    /** The name of the user replied to (mComment_replyUser): the reply name. */
    public void setReplyUser(String replyUser) {
        this.replyName = replyUser;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    private String sourceType;

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    private String targetId;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    private String type;

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String visible;

    public void setVisible(String visible) {
        this.visible = visible;
    }

    private String zan;

    public void setZan(String zan) {
        this.zan = zan;
    }

    private String zanCount;

    public void setZanCount(String zanCount) {
        this.zanCount = zanCount;
    }

    private String zanFlag;

    public void setZanFlag(String zanFlag) {
        this.zanFlag = zanFlag;
    }
    public void setReplyToUserId(String replyToUserId) {
        this.recipientId = replyToUserId;
    }

    public String getCommentType() {
        return commentType;
    }
}
