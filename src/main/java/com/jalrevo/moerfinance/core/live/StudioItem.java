package com.jalrevo.moerfinance.core.live;

/**
 * A studio shown as a tab of the live page: its title, its type ("1" to "5"), and the group or
 * user it belongs to, by which a chosen tab is found again.
 */
public class StudioItem {

    private String title;
    private String type;
    private String groupId;
    private String userId;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }
}
