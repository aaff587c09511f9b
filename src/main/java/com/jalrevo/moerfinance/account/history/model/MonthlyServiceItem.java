/*
 * Holds one monthly service entry as plain strings with a getter and setter each and no checks.
 * Codes are compared as strings and the time left is a string, so callers must parse it before any
 * arithmetic. Every field is null until set.
 */
package com.jalrevo.moerfinance.account.history.model;

/**
 * One monthly service the user holds: its seller, service type ("6" articles, "10" secret studio),
 * the studio it opens for a studio service, and the time left (value and unit code "0", "1", "2").
 */
public class MonthlyServiceItem {

    /**
     * userId, userName, userType and portraitUrl describe the seller named in the class comment.
     */
    private String userId;
    private String userName;
    private String userType;
    private String portraitUrl;
    private String serviceType;
    /**
     * Holds the studio to open for a studio service; for other service types nothing here requires
     * it to be set.
     */
    private String targetId;
    /**
     * Has meaning only together with timeType; this class does not map the unit codes to units.
     */
    private String timeValue;
    private String timeType;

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

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(String timeValue) {
        this.timeValue = timeValue;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }
}
