/*
 * Carries one group notification. Every field except state has only a getter and no constructor
 * sets them here, so state is the one value this class lets callers change.
 */
package com.jalrevo.moerfinance.i.notification;

/**
 * A group notification: an invitation to a group or a request to join one, with its state
 * ("allow", "deny" or pending).
 */
public class GroupNotificationInfo {
    private String id;
    private String groupId;
    private String userId;
    /**
     * An int code whose values are not interpreted in this class.
     */
    private int type;
    /**
     * Plain string with no check; setState accepts any value, null included.
     */
    private String state;
    private String title;
    private String time;
    private String portraitUrl;
    private String userInfo;
    private String refuseInfo;

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getRefuseInfo() {
        return refuseInfo;
    }
}
