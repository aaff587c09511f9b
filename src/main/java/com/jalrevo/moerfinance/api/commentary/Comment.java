/*
 * Holds one comment of an article or commentary as a plain bean: who wrote it, its text, time and
 * praise state, and, for a reply, the parent comment and the user replied to. Each field but
 * replyId and articleId is read through a getter. The cursor field has a getter and no setter, so
 * nothing in this class sets it.
 */
package com.jalrevo.moerfinance.api.commentary;

import org.json.JSONArray;

public class Comment {
    /**
     * Marked transient, so Java serialization leaves it out. The getter returns the same JSONArray
     * that was set, so changes made through it show in this comment.
     */
    private transient JSONArray attachments;

    public JSONArray getAttachments() {
        return attachments;
    }

    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    private String content;

    public String getContent() {
        return content;
    }

    private String cursor;

    public String getCursor() {
        return cursor;
    }

    private String parentId;

    public String getParentId() {
        return parentId;
    }

    private String portraitUrl;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    /**
     * Held as text, not a number, so changing the count means parsing it and writing it back with
     * setPraiseCount.
     */
    private String praiseCount;

    public String getPraiseCount() {
        return praiseCount;
    }

    private String replyUserId;

    public String getReplyUserId() {
        return replyUserId;
    }

    private String replyUserName;

    public String getReplyUserName() {
        return replyUserName;
    }

    private String time;

    public String getTime() {
        return time;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    /**
     * False until set. It is set apart from praiseCount, so a caller that changes one must also
     * change the other to keep them consistent.
     */
    private boolean praised;

    public boolean isPraised() {
        return praised;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Set and read only through its own setter and getter, apart from replyUserId and
     * replyUserName.
     */
    private String replyId;

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public void setAttachments(JSONArray attachments) {
        this.attachments = attachments;
    }

    public String getReplyId() {
        return replyId;
    }
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /** The article (or news) the comment belongs to. */
    private String articleId;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
