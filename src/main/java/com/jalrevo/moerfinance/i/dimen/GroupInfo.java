/*
 * Getter and setter pairs for a group's fields, every one a String. They include index and price
 * figures beside the group's name, ids, announcement and member role.
 */
package com.jalrevo.moerfinance.i.dimen;

public interface GroupInfo {

    /**
     * Rates, prices and points are Strings here, so any number formatting or parsing is left to
     * the implementation.
     */
    String getChangeRate();

    void setChangeRate(String changeRate);

    String getCurrentPrice();

    void setCurrentPrice(String currentPrice);

    String getIndexName();

    void setIndexName(String indexName);

    String getCurrentPoint();

    void setCurrentPoint(String currentPoint);

    String getIndexCode();

    void setIndexCode(String indexCode);

    String getAnnouncement();

    void setAnnouncement(String announcement);

    String getNickname();

    void setNickname(String nickname);

    /**
     * The role is a String; its values are not defined here.
     */
    String getMemberRole();

    void setMemberRole(String memberRole);

    String getGroupMaster();

    void setGroupMaster(String groupMaster);

    String getAssociateStudioId();

    void setAssociateStudioId(String associateStudioId);

    String getGroupShortId();

    void setGroupShortId(String groupShortId);

    String getGroupNickname();

    void setGroupNickname(String groupNickname);

    String getCode();

    void setCode(String code);

    String getName();

    void setName(String name);

    String getChangeValue();

    void setChangeValue(String changeValue);
}
