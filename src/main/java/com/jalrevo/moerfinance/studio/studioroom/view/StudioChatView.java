/*
 * Drives the chat-room tab of a studio on top of BaseChatView, wiring the message list, the input
 * bar, the gift barrage, the reminder badge, the open-account icon and the invest-package banner.
 * Message history is requested on attach and on host resume. Its result comes back as tag
 * 269484034 in onDataReady, which refreshes the list and positions it at an anchor or at the
 * bottom. Gift updates arrive through addMessageData, setMessageMap and notifyGiftMapChanged, and
 * reach the screen only through barrageView, which stays null unless initBarrage built it. The
 * bottom area's expanded state is written into the session's chat config and reported to the chat
 * callback.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.couponcard.CouponCardListActivity;
import com.jalrevo.moerfinance.account.couponcard.FoundCouponCardActivity;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.ai.user.InvestPackageInfo;
import com.jalrevo.moerfinance.core.chat.ChatHelper;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.studio.MessageNetworkHelper;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.GiftMessage;
import com.jalrevo.moerfinance.core.studio.data.StudioRoomInfo;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.RemindedMeActivity;
import com.jalrevo.moerfinance.studio.chat.conversation.StudioConversation;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.helper.MessageFactory;
import com.jalrevo.moerfinance.studio.studioroom.adapter.StudioMessageAdapter;
import com.jalrevo.moerfinance.user.recommend.gift.InvestmentPackageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StudioChatView extends BaseChatView {
    private static final String TAG = "StudioChatView";

    private TextView remainingDaysText;
    private String draftText;
    private BarrageView barrageView;
    /**
     * Holds the barrage view built by initBarrage; it is hidden whenever the barrage is not built.
     */
    private FrameLayout barrageContainer;
    private View remindedMeView;
    private ImageView openAccountIcon;
    private View investPackageView;
    private TextView investPackageInfoText;

    public StudioChatView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notification_message_bar:
                // The divider is inserted at newMessageAnchor before the list scrolls there, so
                // the jump lands on the boundary between read and new messages. Resetting the
                // counter afterwards lets the next batch count from zero.
                insertDividerMessage(newMessageAnchor);
                updateListPosition(newMessageAnchor);
                hideNewMessageContainer();
                newMessageCount = 0;
                break;

            case R.id.coupon_card_container:
                SpManager.getInstance().getCouponTipPreference().setCouponCardClicked();
                bottomArea.onCouponCardClicked();
                Intent intent;
                // Members open the coupon screen for this studio, so the studio id goes along as
                // groupId. Everyone else gets the general coupon list.
                if (isStudioMember()) {
                    intent = new Intent(getContext(), FoundCouponCardActivity.class);
                    intent.putExtra("groupId", getStudioId());
                } else {
                    intent = new Intent(getContext(), CouponCardListActivity.class);
                }
                getContext().startActivity(intent);
                break;

            case R.id.invest_package:
                getContext().startActivity(new Intent(getContext(), InvestmentPackageActivity.class));
                break;

            case R.id.open_account:
                // The account flow starts only for a logged-in user. The check is the only gate,
                // and the studio owner's id is what the flow receives.
                if (LoginUtil.checkLogin(getContext())){
                    ChatHelper.openAccount(getContext(), getStudioOwnerId());
                }

                break;
            case R.id.send:
                // canSendMessage gates the send, so a rejected message leaves the input text
                // untouched.
                if (canSendMessage()) {
                    sendInputMessage();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
        // Runs after every case, including those passed to super, so any click in this view
        // scrolls to the newest row. With 30 rows in the list, the selection becomes 29.
        getMessageListView().getRefreshableView().setSelection(getMessageListView().getRefreshableView().getCount() - 1);
    }

    @Override
    protected void clearConversationMessages() {
        // Empties the conversation's in-memory messages, so a later load starts from an empty
        // list.
        getConversation().clearMessages();
    }

    public void addMessageData(GiftMessage message) {
        // barrageView exists only when initBarrage built it. Gift items are silently
        // dropped while the barrage is disabled.
        if (barrageView != null) {
            barrageView.addGiftItem(message);
        }
    }

    /**
     * Both a null map and a missing barrage are ignored, so this is safe to call before
     * initBarrage or when the barrage is off.
     */
    public void setMessageMap(Map<String, ArrayList<GiftMessage>> map) {
        if (map != null && barrageView != null) {
            barrageView.setGiftItems(map);
        }
    }

    /**
     * 获取聊天类型
     */
    @Override
    public StudioMessage.ChatType getChatType() {
        return StudioMessage.ChatType.ChatRoom;
    }

    /**
     * 初始化
     */
    @Override
    public void onInit() {
        // The base init must run first, because the lookups below use getRootView and
        // getMessageListView.
        super.onInit();
        remindedMeView = getRootView().findViewById(R.id.reminder_you);
        getMessageListView().getRefreshableView().setDividerHeight(0);
        // barrageContainer is looked up before initBarrage, because initBarrage sets its
        // visibility and adds the barrage into it.
        barrageContainer = getRootView().findViewById(R.id.all_barrage_container);
        initBarrage();
        // The adapter is attached before scrollToBottom and the scroll listener, so both act on a
        // populated list view.
        getMessageListView().setAdapter(getMessageAdapter(getContext()));
        setAutoScroll(true);
        scrollToBottom();
        loadDraft();
        showPhotoDialog();
        setupRefresh("1");
        setScrollListener();
        // Pull-to-refresh is limited to the top edge, which is where older history is loaded. The
        // list is added to its container only after it is fully configured.
        getMessageListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        messageListContainer.addView(getMessageListView());
        openAccountIcon = getRootView().findViewById(R.id.open_account);
        openAccountIcon.setOnClickListener(this);
        // openAccountIcon must be looked up before this call, because the call sets its
        // visibility. The invest-package views must be found before loadInvestPackageBanner touches
        // them.
        updateOpenAccountIcon();
        investPackageView = getRootView().findViewById(R.id.invest_package);
        investPackageInfoText = getRootView().findViewById(R.id.invest_package_text_info);
        remainingDaysText = getRootView().findViewById(R.id.remaining_days);
        loadInvestPackageBanner();
    }

    @Override
    protected void initInputState() {
        super.initInputState();
        // Reloads the banner whenever the input state is reset, so the banner follows a change in
        // login state.
        loadInvestPackageBanner();
    }

    private void loadInvestPackageBanner() {
        // The package info is requested only when the user is not logged in. A logged-in user
        // always gets the banner hidden.
        if (!UserDataManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().getInvestPackageInfo(getStudioId()).subscribe(new ResponseSubscriber<InvestPackageInfo>(null) {
                @Override
                public void onSuccess(InvestPackageInfo data) {
                    // The banner is shown only if both the package text and the remaining-days
                    // text are non-empty. A null response or either empty field hides it, and so
                    // does an error.
                    if (data != null && !TextUtils.isEmpty(data.getPackageInfo()) && !TextUtils.isEmpty(data.getRemainingDays())) {
                        investPackageView.setVisibility(View.VISIBLE);
                        remainingDaysText.setVisibility(View.VISIBLE);
                        investPackageView.setVisibility(View.VISIBLE);
                        remainingDaysText.setText(data.getRemainingDays());
                        investPackageInfoText.setText(data.getPackageInfo());
                        // The click handler is attached only when the banner is shown, and it
                        // routes to the invest_package case in onClick.
                        investPackageView.setOnClickListener(StudioChatView.this);
                    } else {
                        investPackageView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    investPackageView.setVisibility(View.GONE);
                }
            });
        } else {
            investPackageView.setVisibility(View.GONE);
        }
    }

    public void updateOpenAccountIcon() {
        // With no callback, the icon keeps its current visibility. With a callback, the icon is
        // shown only if room info exists and open-account is enabled for it.
        if(getChatCallback()!=null){
            StudioRoomInfo studioRoomInfo = getChatCallback().getStudioRoomInfo();
            openAccountIcon.setVisibility(studioRoomInfo!=null&&studioRoomInfo.isOpenAccountEnabled()?View.VISIBLE:View.GONE);
        }

    }

    public void showReminder() {
        // Shows the badge and arms its click. One tap hides the badge, clears the stored remind
        // count for this studio and opens the reminded-me list for the same groupId.
        remindedMeView.setVisibility(View.VISIBLE);
        remindedMeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                remindedMeView.setVisibility(View.GONE);
                StudioManager.getInstance().clearRemindCount(getStudioId());
                getContext().startActivity(new Intent(getContext(), RemindedMeActivity.class).putExtra("groupId", getStudioId()));
            }
        });
    }

    public void hideReminder() {
        remindedMeView.setVisibility(View.GONE);
    }

    @Override
    public void setStudioId(String studioId) {
        super.setStudioId(studioId);
    }

    @Override
    protected void onSendPrivateMessage() {
        super.onSendPrivateMessage();
    }

    @Override
    protected void onSendStudioMessage() {
        super.onSendStudioMessage();
    }

    @Override
    protected void initBottomArea() {
        super.initBottomArea();
        // On every expand or collapse, the new state is stored in the session's chat config. VIPs
        // store it in the visible flag and others in the enabled flag, and then both flags are
        // reported to the callback.
        bottomArea.setExpandListener(new BottomInputArea.ExpandListener() {
            @Override
            public void onExpandChanged(boolean isExpand) {
                updateBottomExpanded(isExpand);
                ChatSession chatSession = StudioManager.getInstance().findChat(getStudioId());
                if (chatSession != null && chatSession.getChatConfig() != null) {
                    if (isStudioVip()) {
                        chatSession.getChatConfig().setVisible(isExpand);
                    } else {
                        chatSession.getChatConfig().setEnabled(isExpand);
                    }
                    if (getChatCallback() != null) {
                        getChatCallback().updateBottomState(chatSession.getChatConfig().isVisible(), chatSession.getChatConfig().isEnabled());
                    }
                }
            }
        });
        updateInputHint();
        // Defaults to collapsed when no session or config exists. Otherwise the state is read back
        // from the same flag the listener writes, so it survives re-creating the view.
        boolean oldState = false;
        bottomArea.setExpandEnabled(true);
        ChatSession chatSession = StudioManager.getInstance().findChat(getStudioId());

        if (chatSession != null && chatSession.getChatConfig() != null) {
            oldState = isStudioVip() ? chatSession.getChatConfig().isVisible() : chatSession.getChatConfig().isEnabled();
        }

        setBottomExpanded(oldState);
    }

    @Override
    protected void updateInputHint() {
        bottomArea.updatePrivateTexts(isStudioVip());
    }

    @Override
    public boolean hasPrivateStudioAccess() {
        // Private access needs the base condition and also that the user is not a studio member.
        return super.hasPrivateStudioAccess() && !isStudioMember();
    }

    private void loadDraft() {
        listenAudioRoute();
        // Restores text stored by setDraftText, with the cursor placed at the end.
        if (!TextUtils.isEmpty(draftText)) {
            messageInput.setText(draftText);
            messageInput.setSelection(draftText.length());
        }
        // Text watchers are installed after the draft is written into the input.
        setupTextWatchers((StudioMessage.ChatType) null);
    }

    public BarrageView getBarrageView() {
        return barrageView;
    }

    public void initBarrage() {
        ChatSession chatSession = StudioManager.getInstance().findChat(getStudioId());
        // The barrage is built only if the session exists, has a config, and that config enables
        // the barrage. Otherwise the container is hidden and barrageView keeps its previous value.
        if (chatSession == null || chatSession.getChatConfig() == null || !chatSession.getChatConfig().isBarrageShown()) {
            barrageContainer.setVisibility(View.GONE);
            return;
        }
        StudioConversation conversation = getConversation();
        if(conversation == null){
            barrageContainer.setVisibility(View.GONE);
            return;
        }
        // The conversation prepares its barrage data before the view is created.
        conversation.prepareBarrage();
        barrageView = new BarrageView(getContext());
        barrageView.setStudioRoom(getChatCallback());
        barrageView.inflateRootView(null);
        barrageView.onAttach();
        // Clearing the container first means a repeat call replaces the earlier barrage view
        // rather than stacking a second one.
        barrageContainer.removeAllViews();
        barrageContainer.addView(barrageView.getRootView());
        barrageContainer.setVisibility(View.VISIBLE);
    }

    public void setBarrageVisibility(int visibility) {
        barrageContainer.setVisibility(visibility);
    }

    /**
     * Chat messages are forwarded to the barrage only when it exists. Otherwise they are dropped.
     */
    public void addMessageList(List<StudioMessage> messages) {
        if (barrageView != null) {
            barrageView.addChatMessages(messages);
        }
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        requestMessages();
    }

    // 获取消息
    private void requestMessages() {
        // History is fetched only while attached and while the studio's history is to be reloaded. Clearing
        // anchorMessage makes the result position at the bottom, not at an old anchor.
        if (getRootView().isAttachedToWindow()&&StudioManager.getInstance().shouldReloadHistory(getStudioId())) {
            anchorMessage = null;
            // Requests 20 messages before the current time. The result tag is the same value that
            // getHistoryTaskId returns and onDataReady handles.
            MessageNetworkHelper.loadMessageHistory(getContext(), getStudioId(), "1", String.valueOf(System.currentTimeMillis()), 20, 269484034);
        }
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        // These are the three tags whose data onDataReady handles.
        list.add(new RequestTask(269484034, 0));
        list.add(new RequestTask(269484048, 0));
        list.add(new RequestTask(269484052, 0));
        return list;
    }

    /**
     * Firing this tag makes onDataReady push the manager's current category map into the barrage.
     */
    public void notifyGiftMapChanged() {
        EventCenter.getInstance().notifyChanged(269484048);
    }

    @Override
    public void onDataReady(int tag) {
        switch (tag) {
            case 269484034:
                // For the history tag, the list is refreshed first so that size and anchor index
                // reflect the new data.
                refreshMessages(true);
                // An anchor index of -1 means there is no anchor. The list then goes to the bottom
                // and the last message time is recorded as read. Otherwise the list selects the
                // anchor row.
                if (getAnchorIndex() == -1) {
                    getMessageListView().getRefreshableView().setSelection(getMessages().size());
                    if(getChatCallback()!=null) {
                        getChatCallback().setLastReadTime(StudioManager.getInstance().getLastMessageTime(getStudioId()));
                    }
                } else {
                    getMessageListView().getRefreshableView().setSelection(getAnchorIndex());
                }
                break;
            case 269484052:
                refreshMessages(false);
                break;
            case 269484048:
                setMessageMap(StudioManager.getInstance().getCategoryMap());
                break;
        }
    }

    /**
     * 状态监听
     */
    private void setScrollListener() {
        getMessageListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Order matters here. The first time the unread offset becomes the top row,
                // auto-scroll is still on, so the bar stays visible and only auto-scroll is
                // cleared. A later scroll event at that row then hides the bar.
                if (firstVisibleItem == unreadOffset && !isAutoScroll()) {
                    hideNewMessageContainer();
                }

                if (firstVisibleItem == unreadOffset) {
                    setAutoScroll(false);
                }
                // 滚动到底部自动隐藏
                if (visibleItemCount + firstVisibleItem - 1 == getMessages().size()) {
                    hideNewMessageTip();
                }
            }
        });
    }

    public void removeLocalNotices() {
        // Removes the two locally inserted notices by their fixed uuids, so they do not persist
        // into the next load.
        getConversation().removeMessageByUuid("DividerMessage");
        getConversation().removeMessageByUuid("BannedMessage");
    }

    @Override
    public void onMessageUpdated() {
        scheduleRefresh();
    }

    @Override
    public void reloadMessages(boolean sort) {
        if (getConversation() == null) {
            return;
        }
        // With the private filter on, the list is a fresh copy holding only show-type-8 messages.
        // Otherwise the conversation's own list is used directly.
        setMessages(isPrivateFilterOn() ? getFilteredMessages() : getConversation().getMessages());
        if (sort && getMessages() != null) {
            // Sorting holds the list's monitor, the same lock getFilteredMessages takes on the
            // conversation list.
            synchronized (getMessages()) {
                Collections.sort(getMessages());
            }
        }
    }

    private List<StudioMessage> getFilteredMessages() {
        List<StudioMessage> filtered = new ArrayList<>();
        List<StudioMessage> all = getConversation().getMessages();
        // Iteration holds the conversation list's lock, so this copy is built under the same
        // monitor as the sort in reloadMessages.
        synchronized (all) {
            for (StudioMessage msg : all) {
                if (msg.isShowType8()) {
                    filtered.add(msg);
                }
            }
        }
        return filtered;
    }

    @Override
    public void loadMessages() {
        // Reloads sorted messages, hands them to the adapter with the reply and mention listeners,
        // then fires the history tag. onDataReady then refreshes and positions the list.
        reloadMessages(true);
        StudioMessageAdapter adapter = getMessageAdapter(getContext());
        adapter.setMessages(getMessages());
        adapter.setReplyListener(getInputListener());
        adapter.setPortraitLongClickListener(getMentionListener());
        EventCenter.getInstance().notifyChanged(269484034);
    }

    @Override
    public int getChatMode() {
        // The mode depends on VIP status and whether the bottom area is expanded. VIP expanded
        // gives 8 and VIP collapsed gives 1. Non-VIP expanded gives 9 and non-VIP collapsed gives
        // 3.
        if (isStudioVip()) {
            return isBottomExpanded() ? 8 : 1;
        } else {
            return isBottomExpanded() ? 9 : 3;
        }
    }

    @Override
    public int getChatId() {
        // Returns 8 while the private filter is on and 1 otherwise, matching the two list sources
        // used by reloadMessages.
        return isPrivateFilterOn() ? 8 : 1;
    }

    public EditText getMessageInput() {
        return messageInput;
    }

    @Override
    public void clearUnread() {
        if (getChatCallback() != null) {
            getChatCallback().clearUnreadCount();
        }
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // Same request as on resume. requestMessages returns early unless the view is attached and
        // the manager asks for a reload.
        requestMessages();
    }

    /**
     * Only stored here; loadDraft writes it into the input during onInit.
     */
    public void setDraftText(String text) {
        draftText = text;
    }

    public void showDescriptionMessage() {
        ChatSession chatSession = StudioManager.getInstance().findChat(getStudioId());
        if(chatSession == null){
            return;
        }
        StudioUser studioUser = chatSession.getOwner();
        // The description is posted only when it is non-empty, the owner is known, and the current
        // user is not the owner.
        if (!TextUtils.isEmpty(chatSession.getDescription()) && studioUser != null && !UserDataManager.getInstance().getUserData().getUserId().equals(studioUser.getId())) {
            StudioMessage message = new MessageFactory().createTextMessage(chatSession.getDescription(), getStudioId(), 1, getChatType());
            if (message != null) {
                // Builds a local message that looks like one received from the owner. It has the
                // fixed id DescriptionMessage, is delivered and read, and is stamped with the
                // current time.
                message.setMsgId("DescriptionMessage");
                message.setSender(studioUser.getId());
                message.setReceiver(getStudioId());
                message.setDeliveryStatus(StudioMessage.Status.SUCCESS);
                message.setDirection(StudioMessage.Direct.RECEIVE);
                message.setUnread(false);
                message.setTimestamp(System.currentTimeMillis());
                getConversation().addToMessages(message, false);
                getMessageListView().scrollToPosition(getMessageListView().getRefreshableView().getCount() - 1);
                scrollToBottom();
            }
            // The show time is saved whenever the description conditions pass, even if the factory
            // returned no message.
            SpManager.getInstance().getStudioPreferences().setDescriptionShowTime(getStudioId(), System.currentTimeMillis());
        }
    }

    public void refreshVipState() {
        // VIP status is recomputed first, because both the bottom area and the hint read
        // isStudioVip.
        updateStudioVip();
        bottomArea.setPrivateStudio(isStudioVip());
        updateInputHint();
    }

    @Override
    public int getHistoryTaskId() {
        return 269484034;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_studio_view;
    }

    @Override
    public boolean isPrivateMode() {
        return false;
    }

    @Override
    public void runTask(int tag) {

    }
}
