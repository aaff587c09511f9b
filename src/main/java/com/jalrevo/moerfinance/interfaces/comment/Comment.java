/*
 * Declares a comment's data as getters and setters. Several pairs do not share a name, such as
 * getUserId beside setCreateUserId and getTime beside setCreateTime, so which getter returns which
 * setter's value is up to the implementation. Setters such as setParentId have no matching getter
 * here.
 */
package com.jalrevo.moerfinance.interfaces.comment;

/**
 * A comment on a tutorial camp, as TutorialParser fills it and the camp pages show it.
 */
public interface Comment {
    String getCommentId();

    void setCommentId(String commentId);

    String getContent();

    void setContent(String content);

    String getUserId();

    void setCreateUserId(String userId);

    String getUserName();

    void setUserName(String userName);

    String getTime();

    void setCreateTime(String time);

    String getCollectCount();

    void setZanCount(String count);

    boolean isCollected();

    void setZan(boolean zan);

    String getReplyToName();

    void setReplyUser(String replyUser);

    void setBeCommentUserId(String userId);

    void setParentId(String parentId);

    void setBeCommentContent(String content);

    void setUserLevel(String level);

    void setBeCommentType(String type);

    void setPortraitUrl(String portraitUrl);
}
