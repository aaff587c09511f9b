package com.jalrevo.moerfinance.core.ai.user;

/**
 * A recommended author to follow and why (v200/findIndexRecommendUser).
 */
public class RecommendInfo {

    private AuthorInfo author;
    private String friendRecommend;
    private String recommendReason;

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public void setFriendRecommend(String friendRecommend) {
        this.friendRecommend = friendRecommend;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public String getRecommendReason() {
        return recommendReason;
    }
}
