/*
 * Holds one user's service record as plain fields: user details, end time, an open flag, the days
 * left as text, gid, and a list of past PacketPayRecord orders. Nothing is computed, and days left
 * and end time are stored as set without being checked against each other.
 */
package com.jalrevo.moerfinance.core.common;

/**
 * A private-studio service order of a user: who, the room, whether open, end time and days left.
 */
public class Comment {

    private String userId;
    private String userName;
    private String portrait;
    private String userType;
    private String endTime;
    /**
     * False by default and changed only through setOpen; it is not derived from endTime or
     * remainingDays.
     */
    private boolean open;
    private String remainingDays;
    private String gid;
    /** The service's past orders (ArticleParser.parseArticleMonthlyServiceList). */
    private java.util.List<PacketPayRecord> historyRecords;

    /**
     * Stores the given list itself, null included.
     */
    public void setHistoryRecords(java.util.List<PacketPayRecord> historyRecords) {
        this.historyRecords = historyRecords;
    }

    /** The past orders, each with its own due date. */
    public java.util.List<PacketPayRecord> getDueDates() {
        // Returns the list set by setHistoryRecords, or null until it is set; the getter's name
        // differs from the field's.
        return historyRecords;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(String remainingDays) {
        this.remainingDays = remainingDays;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

}
