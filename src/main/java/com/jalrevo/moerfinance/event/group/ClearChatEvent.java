package com.jalrevo.moerfinance.event.group;

/**
 * The messages of a chat were cleared; an open page of the chat reloads.
 */
public class ClearChatEvent {

    private final String groupId;

    public ClearChatEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
