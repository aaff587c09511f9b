/*
 * Holds one purchase record as plain strings with a getter and setter each and no validation.
 * Status, type and service type are codes compared as text, and price and time are kept as given,
 * so any formatting or arithmetic falls to the caller. Every field is null until set.
 */
package com.jalrevo.moerfinance.account.history.model;

/**
 * One purchase of the user: what was bought (type, target, its title and seller), the order number,
 * price, time and status ("2" completed, "3" closed), and for a monthly service its service type.
 */
public class PurchaseRecordItem {

    /**
     * Identifies this record; the class attaches no meaning to it beyond that.
     */
    private String recordId;
    /**
     * Says what kind of item was bought; together with targetId it identifies the purchased item.
     */
    private String type;
    private String targetId;
    private String title;
    /**
     * userId, userName, userType and portraitUrl describe the seller, the same four seller fields
     * that MonthlyServiceItem carries.
     */
    private String userId;
    private String userName;
    private String userType;
    private String portraitUrl;
    private String orderNumber;
    /**
     * Kept as text with no currency, precision or format check.
     */
    private String price;
    private String time;
    /**
     * Only "2" and "3" are named in the class comment; any other value is stored unchanged.
     */
    private String status;
    /**
     * According to the class comment, this is meaningful only when the record is a monthly
     * service; otherwise it stays null unless set.
     */
    private String serviceType;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
