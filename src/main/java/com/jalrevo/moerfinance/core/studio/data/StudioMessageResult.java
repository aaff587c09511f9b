package com.jalrevo.moerfinance.core.studio.data;

import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of room messages with the server's timestamp and current time; expired messages are moved to removedMessages.
 */
public class StudioMessageResult {

    private List<StudioMessage> messages;
    private String timestamp;
    private long curTime;
    private String lastMessage;

    public List<StudioMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<StudioMessage> messages) {
        this.messages = messages;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    private final List<StudioMessage> removedMessages = new ArrayList<>();

    public List<StudioMessage> getRemovedMessages() {
        return removedMessages;
    }

    private boolean needRefresh;

    /** The server asks for the room to be reloaded. */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** Messages older than the page's window: put into the lists without counting as new. */
    public List<StudioMessage> getSyncMessages() {
        return removedMessages;
    }
}
