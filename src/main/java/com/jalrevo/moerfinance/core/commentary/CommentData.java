/*
 * Lets an api commentary Comment serve the comment interface by forwarding differently named
 * interface members to the base fields. Creator id maps to user id, and both zan and collect map
 * to the praise count and flag. Reply user and be-comment user id map to the reply fields.
 */
package com.jalrevo.moerfinance.core.commentary;

import com.jalrevo.moerfinance.api.commentary.Comment;

public class CommentData extends Comment implements com.jalrevo.moerfinance.interfaces.comment.Comment {
    /**
     * These three values have interface setters but no getter here; only this subclass stores
     * them.
     */
    private String beCommentContent;
    private String userLevel;
    private String beCommentType;

    @Override
    public void setCreateUserId(String userId) {
        setUserId(userId);
    }

    @Override
    public void setCreateTime(String time) {
        setTime(time);
    }

    @Override
    public String getCollectCount() {
        // Collect count and praise count are one value, so a change through setZanCount or
        // setPraiseCount shows here too.
        return getPraiseCount();
    }

    @Override
    public void setZanCount(String count) {
        setPraiseCount(count);
    }

    @Override
    public boolean isCollected() {
        return isPraised();
    }

    @Override
    public void setZan(boolean zan) {
        setPraised(zan);
    }

    @Override
    public String getReplyToName() {
        return getReplyUserName();
    }

    @Override
    public void setReplyUser(String replyUser) {
        setReplyUserName(replyUser);
    }

    @Override
    public void setBeCommentUserId(String userId) {
        setReplyUserId(userId);
    }

    @Override
    public void setBeCommentContent(String content) {
        this.beCommentContent = content;
    }

    @Override
    public void setUserLevel(String level) {
        this.userLevel = level;
    }

    @Override
    public void setBeCommentType(String type) {
        this.beCommentType = type;
    }
}
