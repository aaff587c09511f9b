/*
 * Holds a master's uid, user name and two text descriptions as plain fields with no logic.
 */
package com.jalrevo.moerfinance.core.studio.data;

/**
 * A master's service description (private studio service).
 */
public class ServiceDetail {

    private String uid;
    private String userName;
    /**
     * description and serviceDesc are independent; setting one does not fill the other, so readers
     * choosing between them must handle either being null.
     */
    private String description;
    private String serviceDesc;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

}
