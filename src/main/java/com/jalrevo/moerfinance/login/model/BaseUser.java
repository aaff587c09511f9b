/*
 * Holds one user's profile in plain fields behind the UserInfo interface, plus extra profile
 * fields (career, company, location with their IsOpen strings, sex and interest) that only this
 * class exposes. Most accessors read or write one field directly, with three exceptions.
 * setAttentionStatus also sets followed. setBlackUser and setBlacklisted both write the same
 * field. isBlocked reads subjectFlag.
 */
package com.jalrevo.moerfinance.login.model;

import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.i.user.UserInfo;

/**
 * The plain user record the parsers fill; counts default to 0 and texts to null.
 */
public class BaseUser implements UserInfo {

    private String id;
    private String nickName;
    private String portraitUrl;
    private String type;
    private String personalDescription;
    private int followCount;
    private int fansCount;
    private int articleCount;
    private String balance;
    /**
     * Set directly by setFollowed or derived by setAttentionStatus, and whichever runs last
     * decides isFollowed. For example, setAttentionStatus("Y") followed by setFollowed(false)
     * leaves isFollowed false.
     */
    private boolean followed;
    private boolean showMessageEntrance;
    private String answerCount;
    /**
     * Keeps the raw status text. followed is derived from it only at the moment setAttentionStatus
     * runs and does not track it afterwards.
     */
    private String attentionStatus;
    private String praiseCount;
    private String yield;
    private String career;
    /**
     * Each IsOpen value is kept as the raw string passed in; this class does no check or
     * conversion on it.
     */
    private String careerIsOpen;
    private String company;
    private String companyIsOpen;
    private String location;
    private String locationIsOpen;
    private String sex;
    private String writerInterest;
    /**
     * Backs isBlacklisted. Both setBlackUser and setBlacklisted write it, so either name changes
     * the same state.
     */
    private boolean blackUser;
    /**
     * Backs isBlocked, so isBlocked returns whatever setSubjectFlag last stored, with false before
     * any call.
     */
    private boolean subjectFlag;
    /**
     * Stays null until setStudioInfo is called. getStudio returns exactly what was stored.
     */
    private StockGroup studio;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getPortraitUrl() {
        return portraitUrl;
    }

    @Override
    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getPersonalDescription() {
        return personalDescription;
    }

    @Override
    public void setPersonalDescription(String personalDescription) {
        this.personalDescription = personalDescription;
    }

    @Override
    public int getFollowCount() {
        return followCount;
    }

    @Override
    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    @Override
    public int getFansCount() {
        return fansCount;
    }

    @Override
    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    @Override
    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    /**
     * The setter stores the reference it is given, so later changes made to that ArticleDetail
     * object are also seen here.
     */
    private com.jalrevo.moerfinance.i.article.ArticleDetail article;

    @Override
    public void setArticle(com.jalrevo.moerfinance.i.article.ArticleDetail article) {
        this.article = article;
    }

    @Override
    public String getBalance() {
        return balance;
    }

    @Override
    public void setBalance(String balance) {
        this.balance = balance;
    }

    @Override
    public boolean isFollowed() {
        return followed;
    }

    @Override
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    @Override
    public boolean isShowMessageEntrance() {
        return showMessageEntrance;
    }

    @Override
    public void setShowMessageEntrance(boolean showMessageEntrance) {
        this.showMessageEntrance = showMessageEntrance;
    }

    @Override
    public void setAnswerCount(String answerCount) {
        this.answerCount = answerCount;
    }

    @Override
    /** The viewer's follow of the user as the server gives it ("Y" when followed): the followed state. */
    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
        // The match is case-sensitive: only exactly "Y" gives true. "y", null or any other text
        // sets followed to false, which also undoes an earlier setFollowed(true).
        this.followed = "Y".equals(attentionStatus);
    }

    @Override
    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    @Override
    public void setYield(String yield) {
        this.yield = yield;
    }

    /**
     * The career, company, location, sex and interest accessors are not part of UserInfo, so code
     * that holds the user only as a UserInfo cannot reach them.
     */
    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getCareerIsOpen() {
        return careerIsOpen;
    }

    public void setCareerIsOpen(String careerIsOpen) {
        this.careerIsOpen = careerIsOpen;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyIsOpen() {
        return companyIsOpen;
    }

    public void setCompanyIsOpen(String companyIsOpen) {
        this.companyIsOpen = companyIsOpen;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationIsOpen() {
        return locationIsOpen;
    }

    public void setLocationIsOpen(String locationIsOpen) {
        this.locationIsOpen = locationIsOpen;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWriterInterest() {
        return writerInterest;
    }

    public void setWriterInterest(String writerInterest) {
        this.writerInterest = writerInterest;
    }

    /**
     * Not part of UserInfo. Code holding a BaseUser can use this or setBlacklisted
     * interchangeably, since both write the same field.
     */
    public void setBlackUser(boolean blackUser) {
        this.blackUser = blackUser;
    }

    @Override
    public boolean isBlacklisted() {
        return blackUser;
    }

    @Override
    public void setBlacklisted(boolean blacklisted) {
        this.blackUser = blacklisted;
    }

    /**
     * Not declared by UserInfo, so only code holding a BaseUser can change what isBlocked returns.
     */
    public void setSubjectFlag(boolean subjectFlag) {
        this.subjectFlag = subjectFlag;
    }

    @Override
    public boolean isBlocked() {
        return subjectFlag;
    }

    /**
     * The getter for this is getStudio. This setter is not in UserInfo, so code holding only a
     * UserInfo can read the studio but cannot set it.
     */
    public void setStudioInfo(StockGroup studio) {
        this.studio = studio;
    }

    @Override
    public StockGroup getStudio() {
        return studio;
    }
}
