package com.jalrevo.moerfinance.mainpage.content.message.list;

import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;

import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshSwipeListView;
import com.jalrevo.moerfinance.group.GroupChatActivity;
import com.jalrevo.moerfinance.group.OneToOneChatActivity;
import com.jalrevo.moerfinance.mainpage.bottombar.TabNumberManager;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomActivity;

import java.util.List;

/**
 * A page listing chat sessions: its list and adapter, the request that loads it (its request id),
 * a tap on a row opening that chat, and the unread count of its chats on the chat tab of the
 * bottom bar.
 */
public abstract class BaseMessagePage extends MessageTabPage implements StudioMessageAdapter.ListChangeListener {

    /**
     * The bottom-bar tab of the chats.
     */
    private static final int CHAT_TAB = 1;

    /**
     * Unread chats of each kind of page (by tab type); the badge shows their sum.
     */
    private static final SparseIntArray UNREAD = new SparseIntArray();

    private int requestId;

    public BaseMessagePage(Context context) {
        super(context);
    }

    public abstract PullToRefreshSwipeListView getListView();

    public abstract StudioMessageAdapter getAdapter();

    /**
     * Which kind of chat list this page is.
     */
    protected abstract int getTabType();

    /**
     * The id of the request task that loads this page's chats.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getMessageType() {
        return requestId;
    }

    public int getChatTaskId() {
        return requestId;
    }

    /**
     * Opens the chat of the row tapped: a studio room, a work group or a one-to-one chat.
     */
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - getListView().getRefreshableView().getHeaderViewsCount();
                if (index < 0 || index >= getAdapter().getCount()) {
                    return;
                }
                ChatSession chat = getAdapter().getMessage(index);
                Intent intent;
                if ("1".equals(chat.getType())) {
                    intent = new Intent(getContext(), StudioRoomActivity.class);
                } else if ("2".equals(chat.getType())) {
                    intent = new Intent(getContext(), GroupChatActivity.class);
                } else {
                    intent = new Intent(getContext(), OneToOneChatActivity.class);
                }
                intent.putExtra("groupId", chat.getGroupId());
                getContext().startActivity(intent);
            }
        };
    }

    /**
     * Counts the unread messages of the chats and shows the total on the chat tab.
     */
    protected void refreshUnreadCount(List<ChatSession> chats) {
        int count = 0;
        if (chats != null) {
            for (ChatSession chat : chats) {
                count += chat.getUnreadCount();
            }
        }
        int total;
        synchronized (UNREAD) {
            UNREAD.put(getTabType(), count);
            total = 0;
            for (int i = 0; i < UNREAD.size(); i++) {
                total += UNREAD.valueAt(i);
            }
        }
        TabNumberManager.getInstance().setTabNumber(CHAT_TAB, total > 0 ? String.valueOf(total) : "");
        reportCount(count);
    }
}
