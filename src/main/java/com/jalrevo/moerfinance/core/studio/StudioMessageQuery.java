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
}
