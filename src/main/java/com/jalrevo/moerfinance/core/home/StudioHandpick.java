package com.jalrevo.moerfinance.core.home;

/**
 * One handpicked chat message of a home page studio: who sent it, what, when, the studio's online
 * count and where a click leads.
 */
public class StudioHandpick {
    private String url, name, message, userCount, groupId, sendTime, image;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getUserCount() { return userCount; }
    public void setUserCount(String userCount) { this.userCount = userCount; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getTime() { return sendTime; }
    public void setSendTime(String sendTime) { this.sendTime = sendTime; }
    public String getPortraitUrl() { return image; }
    public String getPortrait() { return image; }
    public void setImage(String image) { this.image = image; }
}
