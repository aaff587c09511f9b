/*
 * Holds one topic as parsed from the server payload, with read-only fields apart from the follow
 * status, which has a setter.
 */
package com.jalrevo.moerfinance.topic.model;

/**
 * A topic (subject) users follow, read with Gson from the server payload.
 */
public class Topic {

    private String uid;
    private String subjectName;
    private String img;
    /**
     * Counts are kept as strings, exactly as parsed, and are not turned into numbers here.
     */
    private String articleCount;
    private String attentionCount;
    private boolean attentionStatus;

    public String getUid() {
        return uid;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getImg() {
        return img;
    }

    public String getArticleCount() {
        return articleCount;
    }

    public String getAttentionCount() {
        return attentionCount;
    }

    public boolean getAttentionStatus() {
        return attentionStatus;
    }

    /**
     * The only setter, so a follow or unfollow can be reflected on the cached object without
     * loading it again.
     */
    public void setAttentionStatus(boolean attentionStatus) {
        this.attentionStatus = attentionStatus;
    }
}
