package com.jalrevo.moerfinance.group;

import android.content.Intent;
import android.view.View;

import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.studio.StudioMessageDispatcher;

/**
 * The chat room of a group (a chat session of type "2"), opened with the extra "groupId". It runs
 * as the one-to-one chat room does, which loads any chat session by its group id, but is titled with
 * the group's name, looks up no user, and its details icon opens the group's page; its chat view
 * tells it the time of the group's last message and when the unread messages were read.
 */
public class GroupChatActivity extends OneToOneChatActivity {

    private long lastTime;

    public String getGroupId() {
        return getIntent().getStringExtra("groupId");
    }

    /**
     * The group's last message time after a history load.
     */
    public void onGroupIdUpdate(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * The chat view shows every message: the group counts as read.
     */
    public void resetUnreadCount() {
        StudioManager.getInstance().clearUnread(getGroupId());
    }

    @Override
    protected boolean isGroupChat() {
        return true;
    }

    @Override
    protected String getChatTitle() {
        return StudioManager.getInstance().getOrLoadChat(getGroupId()).getName();
    }

    @Override
    protected void loadChatInfo(String groupId) {
    }

    /** The chat, and the poll of the group's new messages (GroupChatView), told of each message that comes otherwise. */
    @Override
    protected void initContentView() {
        super.initContentView();
        GroupChatView poll = new GroupChatView(this);
        poll.setRootView(findViewById(com.jalrevo.lib.R.id.content));
        poll.onAttach();
        StudioMessageDispatcher.getInstance().registerListener(getGroupId(), poll);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StudioMessageDispatcher.getInstance().registerListener(getGroupId(), null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.caibuluo.app.R.id.details_icon) {
            startActivity(new Intent(getContext(), GroupDetailActivity.class).putExtra("groupId", getGroupId()));
        } else {
            super.onClick(v);
        }
    }
}
