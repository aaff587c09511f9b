package com.jalrevo.moerfinance.studio.studioroom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.NewMessageQuery;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.data.StudioInfo;
import com.jalrevo.moerfinance.core.studio.data.StudioRoomInfo;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.StudioMessageDispatcher;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.studioroom.adapter.StudioMessageAdapter;
import com.jalrevo.moerfinance.studio.studioroom.view.BaseChatView;
import com.jalrevo.moerfinance.studio.studioroom.view.StudioChatView;

/**
 * One studio room: the room's chat view, the loader that polls the room's state and new messages,
 * and the listener that takes the room's messages as they arrive. Hosted by StudioRoomActivity and,
 * as a preview, by the live channel's recommended studio. It is the room's chat view's ChatCallback.
 */
public class StudioRoomPage extends BaseViewGroup implements ChatCallback {

    /**
     * The room view shown: its chat view, which holds the room's messages.
     */
    public static class RoomView {
        public final BaseChatView chatView;

        RoomView(BaseChatView chatView) {
            this.chatView = chatView;
        }

        /**
         * An expanded input area is closed first; only otherwise may the host handle back.
         */
        public boolean handleBackPressed() {
            if (chatView.bottomArea != null && chatView.isBottomExpanded()) {
                chatView.setBottomExpanded(false);
                return true;
            }
            return false;
        }
    }

    private String roomId;
    private StockGroup room;
    private String roomName;
    private String roomOwnerId;
    private String roomType;
    private boolean active = true;
    private boolean topBarVisible;
    private int tabIndex;
    private int savedPosition = -1;

    private StudioChatView chatView;
    /** The room's settings from its open-account answer; none until it came. */
    private StudioRoomInfo roomInfo;
    private RoomView currentView;
    private StudioRoomLoader loader;

    private final StudioMessageDispatcher.MessageListener messageListener = new StudioMessageDispatcher.MessageListener() {
        @Override
        public void onNewMessage(StudioMessage msg) {
            if (loader != null) {
                loader.onNewMessage(msg);
            }
            if (chatView != null) {
                chatView.scheduleRefresh();
            }
        }

        @Override
        public void onMessageUpdated(StudioMessage msg) {
            if (loader != null) {
                loader.onMessageUpdated(msg);
            }
            if (chatView != null) {
                chatView.onMessageUpdated();
            }
        }
    };

    /**
     * A row's reply actions quote the message in the room's input: in the room itself, or (reply
     * in the talk) with the input area expanded.
     */
    private final StudioMessageAdapter.ChatRowListener replyListener = new StudioMessageAdapter.ChatRowListener() {
        @Override
        public void onReplyClick(StudioMessage message, String name) {
            chatView.setReplyTarget(message, name);
        }

        @Override
        public boolean isSubscribed() {
            com.jalrevo.moerfinance.core.chat.ChatSession chat = StudioManager.getInstance().findChat(roomId);
            return chat != null && chat.getStudioInfo().isSubscribed();
        }

        @Override
        public void onReplyLongClick(StudioMessage message, String name) {
            chatView.setReplyTarget(message, name);
        }

        @Override
        public void onSubscribeRequest(StudioMessage message, String name) {
        }

        @Override
        public void onReplyStudio(StudioMessage message, String name) {
            chatView.setBottomExpanded(false);
            chatView.setReplyTarget(message, name);
        }

        @Override
        public void onReplyCommunication(StudioMessage message, String name) {
            chatView.setBottomExpanded(true);
            chatView.setReplyTarget(message, name);
        }

        @Override
        public boolean isMasterMode() {
            return chatView.isStudioVip();
        }
    };

    public StudioRoomPage(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.studio_room_page;
    }

    @Override
    public void onInit() {
        super.onInit();
        showRoom();
    }

    /**
     * Where the room was opened from (the live channel's recommendation source).
     */
    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void enterRoom(String roomId, StockGroup room, Intent intent) {
        this.room = room;
        if (room != null) {
            roomName = room.getName();
            roomOwnerId = room.getOwner() == null ? null : room.getOwner().getId();
            StudioManager.getInstance().setCurrentRoom(room);
        }
        enterRoom(roomId);
    }

    public void enterRoom(String roomId, StudioInfo studio, Intent intent) {
        if (studio != null) {
            roomName = studio.getOwner() == null ? studio.getName() : studio.getOwner().getNickName();
            roomOwnerId = studio.getOwner() == null ? null : studio.getOwner().getId();
        }
        com.jalrevo.moerfinance.core.chat.ChatSession chat = StudioManager.getInstance().findChat(roomId);
        room = chat instanceof StockGroup ? (StockGroup) chat : null;
        enterRoom(roomId);
    }

    private void enterRoom(String roomId) {
        this.roomId = roomId;
        // The user's own member record (role, mute, type) decides what the user may send in the room.
        if (roomId != null && LoginUtil.isLogin()) {
            StudioManager.getInstance().loadMember(roomId, UserDataManager.getInstance().getUserData().getUserId(),
                    new StudioManager.RoomCallback() {
                        @Override
                        public void onUserLoaded(com.jalrevo.moerfinance.core.studio.data.StudioUser user) {
                            if (chatView != null && user != null) {
                                chatView.refreshVipState();
                            }
                        }
                    });
        }
        if (active && roomId != null) {
            StudioMessageDispatcher.getInstance().registerListener(roomId, messageListener);
        }
        if (rootViewReady()) {
            showRoom();
        }
    }

    /**
     * Takes the room of the intent the host was opened (or reopened) with.
     */
    public void handleIntent(Intent intent) {
        String groupId = intent == null ? null : intent.getStringExtra("groupId");
        if (!TextUtils.isEmpty(groupId) && !groupId.equals(roomId)) {
            com.jalrevo.moerfinance.core.chat.ChatSession chat = StudioManager.getInstance().findChat(groupId);
            enterRoom(groupId, chat instanceof StockGroup ? (StockGroup) chat : null, intent);
        } else {
            showRoom();
        }
    }

    private boolean rootViewReady() {
        try {
            return getRootView() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Builds the chat view of the room once the page has its root view and a room.
     */
    private void showRoom() {
        if (roomId == null || !rootViewReady()) {
            return;
        }
        TextView title = (TextView) getRootView().findViewById(R.id.room_title);
        if (title != null) {
            title.setText(roomName == null ? "" : roomName);
            title.setVisibility(topBarVisible ? View.VISIBLE : View.GONE);
        }
        if (chatView != null && roomId.equals(chatView.getStudioId())) {
            return;
        }
        FrameLayout content = (FrameLayout) getRootView().findViewById(R.id.room_content);
        content.removeAllViews();
        chatView = new StudioChatView(getContext());
        chatView.setChatCallback(this);
        chatView.setClickListener(getClickListener());
        chatView.setInputListener(replyListener);
        chatView.setStudioId(roomId);
        chatView.inflateRootView(content);
        chatView.onAttach();
        content.addView(chatView.getView());
        currentView = new RoomView(chatView);
        tabIndex = 0;
        // The room's open-account setting: once it came, the chat view shows or hides its open-account icon.
        StudioManager.getInstance().requestAccountInfo(roomId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    roomInfo = new StudioRoomInfo();
                    roomInfo.setOpenAccountEnabled(StudioManager.getInstance().parseAccountInfo(response.result.toString()).isOpenAccount());
                    chatView.updateOpenAccountIcon();
                } catch (MoerException e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
            }
        });

        if (loader == null) {
            loader = new StudioRoomLoader(getContext(), this);
            loader.setRootView(getRootView());
            loader.onAttach();
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomOwnerId() {
        return roomOwnerId;
    }

    /**
     * The room's name, the title its open state is asked under.
     */
    public String getInfoTitle() {
        return roomName;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public RoomView getCurrentView() {
        return currentView;
    }

    public StudioMessageDispatcher.MessageListener getMessageListener() {
        return messageListener;
    }

    /**
     * The studio opened: the page goes back to the chat tab and loads its messages.
     */
    public void syncTabState() {
        tabIndex = 0;
        if (chatView != null) {
            chatView.loadMessages();
        }
    }

    /**
     * The loader's query found new messages: a reload when the room asks for one, else the tip
     * with the count of new messages.
     */
    public void applyUnreadCounts(NewMessageQuery counts) {
        if (chatView == null || counts == null) {
            return;
        }
        if (counts.isNeedRefresh()) {
            chatView.loadMessages();
        } else if (counts.getNewMessageCount() > 0) {
            chatView.showNewMessageTip(counts.getNewMessageCount());
        }
    }

    /**
     * Loads the room's messages again (the preview is about to be replaced).
     */
    public void refreshRoomState() {
        if (chatView != null) {
            chatView.loadMessages();
        }
    }

    public void markRoomRead() {
        if (roomId != null) {
            StudioManager.getInstance().clearUnread(roomId);
        }
        if (chatView != null) {
            chatView.clearUnread();
        }
    }

    /**
     * Subscribing needs a login; true when the user is logged in for the room.
     */
    public boolean checkLoginAndEnter(String groupId) {
        if (!LoginUtil.checkLogin(getContext())) {
            return false;
        }
        if (room != null) {
            StudioManager.getInstance().setCurrentRoom(room);
        }
        return true;
    }

    public void setTopBarVisible(boolean visible) {
        topBarVisible = visible;
        if (rootViewReady()) {
            View title = getRootView().findViewById(R.id.room_title);
            if (title != null) {
                title.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * An inactive page (a preview) keeps its place in the list and takes no room messages; an
     * active one takes them again.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (roomId == null) {
            return;
        }
        if (active) {
            StudioMessageDispatcher.getInstance().registerListener(roomId, messageListener);
        } else {
            savePosition();
            StudioMessageDispatcher.getInstance().registerListener(roomId, null);
        }
    }

    private void savePosition() {
        if (chatView != null && chatView.getMessageListView() != null) {
            savedPosition = chatView.getMessageListView().getRefreshableView().getFirstVisiblePosition();
        }
    }

    /**
     * Back to the place the list was left at; to the newest message when none was saved.
     */
    public void scrollToSavedPosition() {
        if (chatView == null) {
            return;
        }
        if (savedPosition < 0) {
            chatView.scrollToBottom();
        } else {
            chatView.scrollToPosition(savedPosition);
        }
    }

    /** Only the active page (not a preview) sends into the room. */
    @Override
    public boolean isSendAllowed() {
        return active;
    }

    /** The room's open-account setting (openaccount/popwindow); none, and the icon hidden, until it came. */
    @Override
    public StudioRoomInfo getStudioRoomInfo() {
        return roomInfo;
    }

    /** The chat view keeps the input area's state in the room's config itself. */
    @Override
    public void updateBottomState(boolean visible, boolean enabled) {
    }

    @Override
    public void setLastReadTime(long time) {
    }

    @Override
    public void clearUnreadCount() {
        StudioManager.getInstance().clearUnread(roomId);
    }

    @Override
    public void onUnreadCleared() {
        clearUnreadCount();
    }

    @Override
    public void onPrivateStateChanged(String chatId, boolean isPrivate) {
    }

    @Override
    public void onConversationUpdated(StudioMessage lastMessage) {
    }

    @Override
    public void onMessageClicked(String msgId) {
    }

    @Override
    public void onMessageSent(int chatMode) {
        chatView.scrollToBottom();
    }

    @Override
    public int getMaxImageCount() {
        return com.jalrevo.moerfinance.core.image.ImageSelection.maxCount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chatView != null) {
            chatView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPermissionRequestResult(boolean granted, int requestCode) {
        if (chatView != null) {
            chatView.onPermissionRequestResult(granted, requestCode);
        }
    }
}
