package com.jalrevo.moerfinance.group;

/**
 * The chat room of a group (a chat session of type "2"), opened with the extra "groupId". It runs
 * as the one-to-one chat room does, which loads any chat session by its group id.
 */
public class GroupChatActivity extends OneToOneChatActivity {

    public String getGroupId() {
        return getIntent().getStringExtra("groupId");
    }
}
