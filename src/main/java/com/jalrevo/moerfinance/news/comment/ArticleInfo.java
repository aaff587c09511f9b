package com.jalrevo.moerfinance.news.comment;

/**
 * What the comment bar of a news item shows and acts on: the item (id, author, text), whether the
 * user praised it and how many praises and comments it has.
 */
public class ArticleInfo {

    private String id;
    private String userId;
    private String content;
    private boolean praised;
    private String praiseCount = "0";
    private String commentCount = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
}
