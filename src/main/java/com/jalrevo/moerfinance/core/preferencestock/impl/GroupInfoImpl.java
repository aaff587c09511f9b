/*
 * Plain holder behind the GroupInfo interface: fifteen String fields, each with a getter that
 * returns exactly what its setter last stored. Nothing is parsed, trimmed or checked. Prices,
 * points and rates stay text, and every field is null until it is set.
 */
package com.jalrevo.moerfinance.core.preferencestock.impl;

public class GroupInfoImpl implements com.jalrevo.moerfinance.i.dimen.GroupInfo {

    /**
     * Stored apart from changeValue: setting one leaves the other unchanged, unlike the shared
     * fields of PreferenceStockImpl.
     */
    private String changeRate;

    public String getChangeRate() {
        return changeRate;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    /**
     * Kept as the server's text; a caller that computes with it must parse it and handle null or
     * non-numeric values.
     */
    private String currentPrice;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    private String indexName;

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    private String currentPoint;

    public String getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(String currentPoint) {
        this.currentPoint = currentPoint;
    }

    /**
     * Separate from code below: an index code and a code can both be set, and neither is ever
     * copied into the other.
     */
    private String indexCode;

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    private String announcement;

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    /**
     * nickname and groupNickname are independent fields; setting one does not fill the other.
     */
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    private String memberRole;

    public String getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(String memberRole) {
        this.memberRole = memberRole;
    }

    private String groupMaster;

    public String getGroupMaster() {
        return groupMaster;
    }

    public void setGroupMaster(String groupMaster) {
        this.groupMaster = groupMaster;
    }

    /**
     * Held as a String like every other id here, so an id that was never set reads as null, not as
     * 0.
     */
    private String associateStudioId;

    public String getAssociateStudioId() {
        return associateStudioId;
    }

    public void setAssociateStudioId(String associateStudioId) {
        this.associateStudioId = associateStudioId;
    }

    private String groupShortId;

    public String getGroupShortId() {
        return groupShortId;
    }

    public void setGroupShortId(String groupShortId) {
        this.groupShortId = groupShortId;
    }

    private String groupNickname;

    public String getGroupNickname() {
        return groupNickname;
    }

    public void setGroupNickname(String groupNickname) {
        this.groupNickname = groupNickname;
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * name and indexName are also separate values.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String changeValue;

    public String getChangeValue() {
        return changeValue;
    }

    public void setChangeValue(String changeValue) {
        this.changeValue = changeValue;
    }
}
