/*
 * Holds an author's profile summary: user and studio ids, name, messages, portrait URL, honour
 * message, attention flag, and fan and praise counts. Every value, counts included, is a string.
 * Only getters are declared, so code that uses this class can read the values but cannot change
 * them.
 */
package com.jalrevo.moerfinance.core.article;

public class ArticleSnapshot {
    private String attentionFlag;

    public String getAttentionFlag() {
        return attentionFlag;
    }

    private String fansCount;

    public String getFansCount() {
        return fansCount;
    }

    private String honorMessage;

    public String getHonorMessage() {
        return honorMessage;
    }

    private String portraitUrl;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    private String praiseCount;

    public String getPraiseCount() {
        return praiseCount;
    }

    private String studioId;

    public String getStudioId() {
        return studioId;
    }

    private String studioMessage;

    public String getStudioMessage() {
        return studioMessage;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    private String userMessage;

    public String getUserMessage() {
        return userMessage;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }
}
