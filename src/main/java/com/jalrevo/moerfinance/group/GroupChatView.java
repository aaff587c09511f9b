package com.jalrevo.moerfinance.group;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.studio.NewMessageQuery;
import com.jalrevo.moerfinance.studio.studioroom.CheckNewMessageViewGroup;

import java.util.List;

public class GroupChatView extends CheckNewMessageViewGroup {

    private static final String TAG = "GroupChatView";

    private GroupChatActivity activity;

    public GroupChatView(GroupChatActivity aty) {
        super(aty);
        activity = aty;
    }

    @Override
    public String getRoomId() {
        return activity.getGroupId();
    }

    @Override
    public List<ListItem> getTasks() {
        return super.getTasks();
    }

    @Override
    public void runTask(int requestId) {
        super.runTask(requestId);
    }

    @Override
    public void onDataReady(int taskId) {
        super.onDataReady(taskId);
    }

    @Override
    public void onQueryReady(NewMessageQuery unreadCount) {
        activity.onUnreadCountChanged(unreadCount);
    }


}
