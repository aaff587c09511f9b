package com.jalrevo.moerfinance.account.model;

/**
 * A research organisation's service the user holds: its name, the organisation (user id, type,
 * portrait), the due date, the days left ("-1" once expired) and whether it can be bought again
 * ("1").
 */
public class ResearchServiceInfo {
    private String serviceName;
    private String userId;
    private String userType;
    private String userPortrait;
    private String dueDate;
    private String remainingDays;
    private String isOpenPay;

    public String getServiceName() {
        return serviceName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getRemainingDays() {
        return remainingDays;
    }

    public String getIsOpenPay() {
        return isOpenPay;
    }
}
