package com.jalrevo.moerfinance.i.user;

import com.jalrevo.moerfinance.core.studio.data.StockGroup;

/**
 * A user as the app shows it: identity, profile text, counts and relation to the signed-in user.
 */
public interface UserInfo {
    String getId();
    void setId(String id);
    String getNickName();
    void setNickName(String nickName);
    String getPortraitUrl();
    void setPortraitUrl(String portraitUrl);
    String getType();
    void setType(String type);
    String getPersonalDescription();
    void setPersonalDescription(String personalDescription);
    int getFollowCount();
    void setFollowCount(int followCount);
    int getFansCount();
    void setFansCount(int fansCount);
    void setArticleCount(int articleCount);
    void setArticle(com.jalrevo.moerfinance.i.article.ArticleDetail article);
    String getBalance();
    void setBalance(String balance);
    boolean isFollowed();
    void setFollowed(boolean followed);
    boolean isShowMessageEntrance();
    void setShowMessageEntrance(boolean showMessageEntrance);
    void setAnswerCount(String answerCount);
    void setAttentionStatus(String attentionStatus);
    void setPraiseCount(String praiseCount);
    void setYield(String yield);

    /**
     * Whether the signed-in user has put this user on the blacklist.
     */
    boolean isBlacklisted();

    void setBlacklisted(boolean blacklisted);

    /**
     * Whether this id is a subject (topic) account, shown as a topic rather than a user page.
     */
    boolean isBlocked();

    /**
     * The user's studio; null when the user has none.
     */
    StockGroup getStudio();
}
