package com.jalrevo.moerfinance.core.studio;

/**
 * Where a poll for new room messages stands: the time to ask from and the id of the last
 * message already seen (msg/lastestmsg takes both as ts and mids).
 */
public class StudioMessageQuery {

    private String timestamp;
    private String lastMessageId;

    public StudioMessageQuery(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void updateTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void updateLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    // What the last load found: whether the room must be reloaded, the list sizes before the
    // new messages and how many new ones each list got.
    private boolean needRefresh;
    private int messageCount;
    private int chatRoomMessageCount;
    private int historyMessageCount;
    private int newMessageCount;
    private int newChatRoomMessageCount;
    private int newHistoryMessageCount;
    private long requestTime;

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void resetCounts() {
        messageCount = 0;
        chatRoomMessageCount = 0;
        historyMessageCount = 0;
        newMessageCount = 0;
        newChatRoomMessageCount = 0;
        newHistoryMessageCount = 0;
    }

    /** A load was sent for this query. */
    public void onRequestSent() {
        requestTime = System.currentTimeMillis();
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getChatRoomMessageCount() {
        return chatRoomMessageCount;
    }

    public void setChatRoomMessageCount(int chatRoomMessageCount) {
        this.chatRoomMessageCount = chatRoomMessageCount;
    }

    public int getHistoryMessageCount() {
        return historyMessageCount;
    }

    public void setHistoryMessageCount(int historyMessageCount) {
        this.historyMessageCount = historyMessageCount;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void addNewMessageCount(int count) {
        newMessageCount += count;
    }

    public int getNewChatRoomMessageCount() {
        return newChatRoomMessageCount;
    }

    public void addNewChatRoomMessageCount(int count) {
        newChatRoomMessageCount += count;
    }

    public int getNewHistoryMessageCount() {
        return newHistoryMessageCount;
    }

    public void addNewHistoryMessageCount(int count) {
        newHistoryMessageCount += count;
    }
}
