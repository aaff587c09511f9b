package com.jalrevo.moerfinance.core.studio.data;

/**
 * A row of the notification list of the message page: the notice row of the message centre under
 * the names the list reads (name, portrait, content, time, unread count).
 */
public class StudioMessage2 extends Notification {

    public String getName() {
        return getTitle();
    }

    public void setName(String name) {
        setTitle(name);
    }

    public String getPortrait() {
        return getAvatarUrl();
    }

    public void setPortrait(String portrait) {
        setAvatarUrl(portrait);
    }

    public String getContent() {
        return getLatestMessage();
    }

    public void setContent(String content) {
        setLatestMessage(content);
    }

    public long getTime() {
        return getTimestamp();
    }

    public void setTime(long time) {
        setTimestamp(time);
    }

    public int getUnreadCount() {
        return getMessageCount();
    }

    public void setUnreadCount(int unreadCount) {
        setMessageCount(unreadCount);
    }
}
