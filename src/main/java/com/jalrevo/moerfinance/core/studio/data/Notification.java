/*
 * Stores one message-centre notice as independent settable fields; no field is derived from
 * another, and a fresh object holds null strings with a zero time and count.
 */
package com.jalrevo.moerfinance.core.studio.data;

/**
 * A notice row of the message centre: sender avatar, title, type, latest text, time and count.
 */
public class Notification {

    private String avatarUrl;
    private String title;
    private String type;
    /**
     * noticeId is separate from type and title; nothing here checks it for null or uniqueness.
     */
    private String noticeId;
    private String latestMessage;
    /**
     * A long with no unit conversion here; it stays 0 until setTimestamp is called.
     */
    private long timestamp;
    /**
     * An int, so a notice without a count reports 0 rather than null.
     */
    private int messageCount;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(String latestMessage) {
        this.latestMessage = latestMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

}
