package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.couponcard.CouponCardListActivity;
import com.jalrevo.moerfinance.account.couponcard.FoundCouponCardActivity;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.ai.user.ServiceInfo;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.studio.MessageNetworkHelper;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.group.GroupChatActivity;
import com.jalrevo.moerfinance.studio.RemindedMeActivity;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.helper.MessageFactory;
import com.jalrevo.moerfinance.studio.studioroom.adapter.StudioMessageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat message list for a studio. groupMode picks the filter: in group mode the private filter
 * decides what shows, otherwise filterByUser keeps only the chat target's messages.
 */
public class CommunicationView extends BaseChatView {

    private static final String TAG = "ChatView";
    public static final String PRIVATE_MARKER = "private";

    private boolean groupMode = true;

    private boolean filterByUser = false;

    private boolean personalLetter;

    private int showType = 3;

    private StudioMessage.ChatType chatType = StudioMessage.ChatType.ChatRoom;

    private boolean historyEnabled = true;

    private View reminderView;

    public CommunicationView(Context context) {
        super(context);
    }

    /**
     * Call only after onInit, because reminderView is assigned there. A click hides the reminder,
     * clears the studio's unread count, and opens RemindedMeActivity with the studio id as
     * "groupId".
     */
    public void showReminder() {
        reminderView.setVisibility(View.VISIBLE);
        reminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderView.setVisibility(View.GONE);
                // 清除未读
                StudioManager.getInstance().clearUnread(getStudioId());
                getContext().startActivity(new Intent(getContext(), RemindedMeActivity.class).putExtra("groupId", getStudioId()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Whichever case runs, including super.onClick, the list then selects its last row.
        switch (v.getId()) {
            case R.id.coupon_card_container:
                try {
                    SpManager.getInstance().getUserPreferences().markCouponCardClicked();
                } catch (android.os.RemoteException e) {
                    e.printStackTrace();
                }
                bottomArea.updateFirstClickMoreHint();
                Intent couponCardsIntent;
                // Non-owners in group mode get the plain coupon list. Owners, and everyone outside
                // group mode, get FoundCouponCardActivity, told whether this is a personal letter.
                if (!isOwnerOf(UserManager.getInstance().getUserProfile().getId()) && groupMode) {
                    couponCardsIntent = new Intent(getContext(), CouponCardListActivity.class);
                } else {
                    couponCardsIntent = new Intent(getContext(), FoundCouponCardActivity.class);
                    couponCardsIntent.putExtra("is_personal_letter", !groupMode);
                    couponCardsIntent.putExtra("groupId", getStudioId());
                }
                getContext().startActivity(couponCardsIntent);
                break;
            case R.id.send:
                if (canSendMessage()) {
                    // For Chat type, createChat runs before sendInputMessage, so the session call
                    // always comes first.
                    if (chatType == StudioMessage.ChatType.Chat) {
                        StudioManager.getInstance().createChat(getStudioId());
                    }
                    sendInputMessage();
                }
                break;
            case R.id.notification_message_bar:
                // The divider goes in at the old anchor, and the returned index becomes the new
                // anchor. The list then jumps there and the counter restarts at zero.
                newMessageAnchor = insertDividerMessage(newMessageAnchor);
                updateListPosition(newMessageAnchor);
                hideNewMessageContainer();
                newMessageCount = 0;
                break;
            case R.id.message_list:
                bottomArea.closeInput();
                break;
            default:
                super.onClick(v);
        }
        getMessageListView().getRefreshableView().setSelection(getMessageListView().getRefreshableView().getCount() - 1);
    }

    @Override
    protected void clearConversationMessages() {
        getConversation().clearAll();
    }

    @Override
    protected void initBottomArea() {
        super.initBottomArea();
        // Toggling private mode always updates the bottom area. The state is stored and reported
        // to the callback only when a session with private chat info exists.
        bottomArea.setPrivateListener(new BottomInputArea.OnPrivateChangeListener() {
            @Override
            public void onPrivateChanged(boolean isPrivate) {
                updateBottomExpanded(isPrivate);
                ChatSession chatSession = StudioManager.getInstance().findChat(getStudioId());
                if (chatSession != null && chatSession.getPrivateChatInfo() != null) {
                    chatSession.getPrivateChatInfo().setPrivateOpen(isPrivate);
                    if (getChatCallback() != null) {
                        getChatCallback().onPrivateStateChanged(chatSession.getPrivateChatInfo().getId(), isPrivate);
                    }
                }
            }
        });
        bottomArea.setGiftEnabled(getChatType() != StudioMessage.ChatType.Chat);
        bottomArea.updatePrivateTexts(false);
        // 根据是否打开私聊，设定底部输入删友圈按钮是否展开
        ChatSession chatSession = StudioManager.getInstance().findChat(getStudioId());
        // Expanded only if the session, its private chat info and the open flag are all present.
        // Any null leaves it collapsed.
        setBottomExpanded(chatSession != null && chatSession.getPrivateChatInfo() != null && chatSession.getPrivateChatInfo().isPrivateOpen());
    }

    @Override
    public boolean hasPrivateStudioAccess() {
        // Outside group mode this is always false, whatever the base class allows.
        return super.hasPrivateStudioAccess() && groupMode;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Must be found here, before showReminder is called.
        reminderView = getRootView().findViewById(R.id.reminder_you);
        getMessageListView().getRefreshableView().setDividerHeight(0);
        getMessageListView().setAdapter(getMessageAdapter(getContext()));
        scrollToBottom();
        showPhotoDialog();
        getMessageListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        setScrollListener();
        // The list is added to the container last, after its adapter, mode and scroll listener are
        // set.
        messageListContainer.addView(getMessageListView());
    }

    public void setCouponVisibility(int visibility) {
        this.bottomArea.setCouponVisibility(visibility);
    }

    @Override
    public boolean isPrivateMode() {
        return historyEnabled;
    }

    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    @Override
    public StudioMessage.ChatType getChatType() {
        return chatType;
    }

    public void setChatType(StudioMessage.ChatType chatType) {
        // setupTextWatchers runs while getChatType still returns the old type. The gift button is
        // disabled only for Chat type.
        setupTextWatchers(chatType);
        this.chatType = chatType;
        bottomArea.setGiftEnabled(getChatType() != StudioMessage.ChatType.Chat);
    }

    public void removeLocalNotices() {
        getConversation().removeMessagesByType("DividerMessage");
        getConversation().removeMessagesByType("BannedMessage");
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        loadHistoryAndSendDraft();
    }

    /**
     * Does nothing while the root is detached. When the studio's history is to be reloaded, it drops the anchor
     * and reloads showType history from the current time. A non-empty draft is sent, tagged
     * PRIVATE_MARKER only for Chat type.
     */
    private void loadHistoryAndSendDraft() {
        if (!getRootView().isAttachedToWindow()) return;
        if (StudioManager.getInstance().shouldReloadHistory(getStudioId())) {
            anchorMessage = null;
            MessageNetworkHelper.loadMessageHistory(getContext(), getStudioId(),
                    String.valueOf(showType), String.valueOf(System.currentTimeMillis()), 20, 269484038);
        }
        String message = StudioManager.getInstance().getDraft(getStudioId());
        if (!TextUtils.isEmpty(message)) {
            MessageNetworkHelper.sendAndFetchMessages(getStudioId(), message, "0", getChatType() == StudioMessage.ChatType.Chat ? PRIVATE_MARKER : null);
        }
    }

    @Override
    public void onViewAttached(View parent) {
        super.onViewAttached(parent);
        loadHistoryAndSendDraft();
    }

    @Override
    public void onViewDetached(View parent) {
        super.onViewDetached(parent);
        updateStudioInfo();
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> tasks = new ArrayList<>();
        // These are the codes handled in onDataReady (first two) and runTask (third).
        tasks.add(new RequestTask(269484038, 0));
        tasks.add(new RequestTask(269484053, 0));
        tasks.add(new RequestTask(269484070, 10000));
        return tasks;
    }

    @Override
    public void runTask(int requestCode) {
        // Read marking happens only for a logged-in user.
        if (requestCode == 269484070 && UserDataManager.getInstance().isLoggedIn()) {
            StudioManager.getInstance().clearUnread(getStudioId());
        }
    }

    @Override
    public void onDataReady(int requestCode) {
        // After a history load with no anchor (-1), the list jumps past the last message and a
        // GroupChatActivity host gets the studio's last time. Otherwise the list stays on the
        // anchor row.
        if (requestCode == 269484038) {
            refreshMessages(true);
            if (getAnchorIndex() == -1) {
                getMessageListView().getRefreshableView().setSelection(getMessages().size());
                if (getContext() instanceof GroupChatActivity) {
                    ((GroupChatActivity) getContext()).onGroupIdUpdate(
                            StudioManager.getInstance().getLastMessageTime(getStudioId()));
                }
            } else {
                getMessageListView().getRefreshableView().setSelection(getAnchorIndex());
            }
        } else if (requestCode == 269484053) {
            refreshMessages(false);
        }
    }

    @Override
    public void onMessageUpdated() {
        scheduleRefresh();
    }

    /**
     * Searches from the newest message back for a matching server or client id, then targets the
     * row after it. For example, a match at index 4 positions row 5. With no match, lastIndex goes
     * from -1 to 0. Both ids are dereferenced, so neither may be null.
     */
    public void scrollToMessage(String messageId) {
        int lastIndex = -1;
        // 先判断该消息是不是已经在当前显示
        synchronized (getMessages()) {
            for (int i = getMessages().size() - 1; i >= 0; i--) {
                StudioMessage message = getMessages().get(i);
                if (message.getMsgId().equals(messageId) || message.getOriginalId().equals(messageId)) {
                    lastIndex = i;
                    break;
                }
            }
            lastIndex++;
        }
        if (lastIndex >= 0 && lastIndex <= getMessages().size()) {
            updateListPosition(lastIndex);
        } else {
            scrollToBottom();
        }

    }

    private void setScrollListener() {
        getMessageListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching unreadOffset while not auto-scrolling means the user scrolled up, so
                // the bar is hidden. Reaching it at all then ends auto-scroll. The first check
                // must read the flag before it is cleared.
                if (firstVisibleItem == unreadOffset && !isAutoScroll()) {
                    // 手动往上翻了
                    hideNewMessageContainer();
                }
                if (firstVisibleItem == unreadOffset) {
                    setAutoScroll(false);
                }
                // Counts one row more than the message list. For example, first row 10 with 6
                // visible matches 15 messages.
                if (visibleItemCount + firstVisibleItem - 1 == getMessages().size()) {
                    // 最后一条滚动到了底部
                    hideNewMessageTip();
                }
            }
        });
    }

    /**
     * Rebuilds the displayed list: the group path uses the private filter, the other path the user
     * filter. It then reports the summary and, when sort is set, sorts the list under its
     * lock.
     */
    @Override
    public void reloadMessages(boolean sort) {
        if (getConversation() == null) return;
        if (groupMode) {
            setMessages(getGroupFilteredMessages());
        } else {
            setMessages(getUserFilteredMessages());
        }
        if (getChatCallback() != null) {
            getChatCallback().onConversationUpdated(getConversation().getSummary());
        }
        if (sort && getMessages() != null) {
            synchronized (getMessages()) {
                Collections.sort(getMessages());
            }
        }
    }

    /**
     * Keeps messages whose sender is the chat's target user. With no chat session the result is
     * empty. The source stays locked while iterating.
     */
    private List<StudioMessage> getTargetUserMessages() {
        List<StudioMessage> result = new ArrayList<>();
        final List<StudioMessage> source = getConversation().getHistoryMessages();
        synchronized (source) {
            for (StudioMessage sourceMessage : source) {
                if (StudioManager.getInstance().findChat(getStudioId()) != null &&
                    sourceMessage.getSender().equals(StudioManager.getInstance().findChat(getStudioId()).getUser().getId())) {
                    result.add(sourceMessage);
                }
            }
            return result;
        }
    }


    /**
     * Keeps only messages where isShowType9 is true, iterating under the source's lock.
     */
    private List<StudioMessage> getShowType9Messages() {
        List<StudioMessage> result = new ArrayList<>();
        final List<StudioMessage> source = getConversation().getHistoryMessages();
        synchronized (source) {
            for (StudioMessage sourceMessage : source) {
                if (sourceMessage.isShowType9()) {
                    result.add(sourceMessage);
                }
            }
            return result;
        }
    }

    public void setFilterByUser(boolean filterByUser) {
        this.filterByUser = filterByUser;
        refreshMessages(true);
    }

    private List<StudioMessage> getUserFilteredMessages() {
        return filterByUser ? getTargetUserMessages() : getConversation().getHistoryMessages();
    }

    private List<StudioMessage> getGroupFilteredMessages() {
        return isPrivateFilterOn() ? getShowType9Messages() : getConversation().getHistoryMessages();
    }

    public void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    /**
     * Order: rebuild and sort the messages, give them to the adapter, then dispatch the history
     * code that onDataReady handles.
     */
    @Override
    public void loadMessages() {
        if (getConversation() == null) return;
        reloadMessages(true);
        StudioMessageAdapter messageAdapter;
        messageAdapter = getMessageAdapter(getContext());
        messageAdapter.setMessages(getMessages());
        messageAdapter.setReplyListener(getInputListener());
        messageAdapter.setPortraitLongClickListener(getMentionListener());
        EventCenter.getInstance().post(269484038);
    }

    @Override
    public int getChatMode() {
        // Group mode gives 9 when the bottom is expanded, else 3. Otherwise it gives showType,
        // default 3. getChatId follows the same rule, keyed on the private filter.
        if (groupMode) {
            return isBottomExpanded() ? 9 : 3;
        } else {
            return showType;
        }
    }

    @Override
    public int getChatId() {
        if (groupMode) {
            return isPrivateFilterOn() ? 9 : 3;
        } else {
            return showType;
        }
    }

    public void setShowType(int showType) {
        // setupRefresh receives the new value before the field changes.
        setupRefresh(String.valueOf(showType));
        this.showType = showType;
    }

    @Override
    public void clearUnread() {
        // The callback takes priority. The host activity is reset only when there is no callback.
        if (getChatCallback() != null) {
            getChatCallback().onUnreadCleared();
        } else if (getContext() instanceof GroupChatActivity) {
            ((GroupChatActivity) getContext()).resetUnreadCount();
        }
    }

    public void focusInput() {
        messageInput.setFocusable(true);
        messageInput.setFocusableInTouchMode(true);
        messageInput.requestFocus();
        KeyboardUtils.showSoftInput(getContext(), messageInput);
    }

    public void setPersonalLetter(boolean personalLetter) {
        this.personalLetter = personalLetter;
    }

    /**
     * Only when the studio's account info is enabled and has content, adds a local
     * OpenAccountMessage: received, successful, unread, stamped now. Then scrolls to the last row.
     * A null from the factory adds nothing.
     */
    public void addOpenAccountMessage(String studioId) {
        ServiceInfo info = UserManager.getInstance().getAccountInfo(studioId);
        if (info != null && info.isAuthorityOpen() && !TextUtils.isEmpty(info.getCooperativePartner())) {
            StudioMessage message = new MessageFactory().createMessage(info.getCooperativePartner(), studioId, getChatMode(), getChatType());
            if (message == null) {
                return;
            }
            message.setMessageKind("OpenAccountMessage");
            message.setReceiver(studioId);
            message.setReceiver(UserDataManager.getInstance().getUserData().getUserId());
            message.setDeliveryStatus(StudioMessage.Status.SUCCESS);
            message.setDirection(StudioMessage.Direct.RECEIVE);
            message.setRead(false);
            message.setTimestamp(System.currentTimeMillis());
            getConversation().addMessage(message, false, false);
            getMessageListView().scrollToItem(getMessageListView().getRefreshableView().getCount() - 1);
            scrollToBottom();
        }
    }

    @Override
    public int getHistoryTaskId() {
        return 269484038;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_communication_view;
    }

    @Override
    public boolean isTalkEnabled() {
        return true;
    }

    @Override
    public String getViewName() {
        return "CommunicationView";
    }
}
