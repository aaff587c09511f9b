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
    public List<ListItem> getItems() {
        List<ListItem> items = super.getItems();
        return items;
    }

    @Override
    public void onBuffering(int requestId) {
        super.onBuffering(requestId);
    }

    @Override
    public void onProgress(int taskProgress) {
        super.onProgress(taskProgress);
    }

    @Override
    public void onQueryReady(NewMessageQuery unreadCount) {
        activity.onUnreadCountChanged(unreadCount);
    }


}
