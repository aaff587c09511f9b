/*
 * Runs a studio chat screen. It ties together the pull-to-refresh message list, the text input,
 * push-to-talk voice recording, photo picking and the gift popup, and it sends typed text through
 * StudioMessageSender along with JSON extras for mentions, stock tags, links and reply quotes.
 * onInit must run first: it builds the list, binds views from the root view, creates the bottom
 * input area and gift popup, and starts the debounced extras stream. setStudioId then loads the
 * conversation and its messages. Refreshes and scrolls are posted as messages to the view's
 * handler, so a queued refresh always runs before the scroll that follows it. Every composing path
 * adds to one shared pendingExtras array, which is pruned and replaced at send time.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.image.ImageSelection;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.studio.MessageNetworkHelper;
import com.jalrevo.moerfinance.core.studio.StudioDataLoader;
import com.jalrevo.moerfinance.core.studio.StudioItem;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.GiftMessage;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.PopupContainer;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.photoalbum.ImageFileActivity;
import com.jalrevo.moerfinance.studio.chat.conversation.ConversationManager;
import com.jalrevo.moerfinance.studio.chat.conversation.StudioConversation;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.helper.MessageFactory;
import com.jalrevo.moerfinance.studio.helper.MatchInfoManager;
import com.jalrevo.moerfinance.studio.helper.StudioMessageSender;
import com.jalrevo.moerfinance.studio.helper.TextLinkUtils;
import com.jalrevo.moerfinance.studio.studioroom.ChatCallback;
import com.jalrevo.moerfinance.studio.studioroom.SendMessageChecker;
import com.jalrevo.moerfinance.studio.studioroom.VoicePlayer;
import com.jalrevo.moerfinance.studio.studioroom.adapter.StudioMessageAdapter;
import com.jalrevo.moerfinance.studio.studioroom.gift.GiftEvents;
import com.jalrevo.moerfinance.studio.studioroom.gift.GiftViewGroup;
import com.jalrevo.moerfinance.studio.studioroom.view.chatrow.VoicePlayClickListener;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the chat mode, chat type, chat id, history task id, message loading and unread
 * clearing. Everything else here is built on those answers.
 */
public abstract class BaseChatView extends BaseViewGroup implements View.OnClickListener {
    public static final int CHAT_TYPE_STUDIO = 1;
    private static final String HTTP_PREFIX = "http://";
    private static final String LOG_TAG = "ChatView";
    /**
     * These are the what-codes for handleMessage. scrollToPosition and updateListPosition send
     * MSG_REFRESH before their scroll code, so the list is rebuilt before a row is selected.
     */
    private static final int MSG_REFRESH = 3000;
    private static final int MSG_SELECT_LAST = 3001;
    private static final int MSG_SCROLL_TO_POSITION = 3002;
    /**
     * This is the level getRetryDelay uses for retry types other than "1" and "3". Level 2 gives
     * 2^2 * 10 = 40.
     */
    private static final int MAX_BACKOFF_LEVEL = 2;
    public static final int CHAT_TYPE_NONE = 0;
    /**
     * sendInputMessage rejects a trimmed body whose length is this value or more. The longest text
     * that can be sent is therefore 1023 characters.
     */
    public static final int MAX_MESSAGE_LENGTH = 1024;
    /**
     * This caps the per-type retry level. The counters keep growing, but the delay stops at 2^2 *
     * 10 = 40.
     */
    private static final int MAX_RETRY_LEVEL = 2;
    /**
     * These are call counters for retry types "1" and "3". Each getRetryDelay call for that type
     * increments its counter, and the shown code never resets them.
     */
    private final AtomicInteger typeOneCounter = new AtomicInteger();
    private final AtomicInteger typeThreeCounter = new AtomicInteger();
    public BottomInputArea bottomArea;
    protected EditText messageInput;
    protected TextView talkButton;
    protected TextView hintText;
    protected Button filterButton;
    protected FrameLayout messageListContainer;
    protected FrameLayout voiceContainer;
    /**
     * This holds the first message at the moment of a pull-down. getAnchorIndex finds it again
     * after older history is prepended. Toggling the private filter sets it back to null.
     */
    protected StudioMessage anchorMessage;
    /**
     * This is the unread count last passed to showUnreadCount.
     */
    protected int newMessageCount;
    /**
     * This is the list count minus the unread count, worked out in showUnreadCount. For example,
     * 30 rows with 5 unread gives 25.
     */
    protected int unreadOffset;
    protected NewMessageTip newMessageTip;
    /**
     * This holds the same value as unreadOffset, but it is only updated when the list has at least
     * one row.
     */
    protected int newMessageAnchor = 0;

    private String studioId;
    private List<StudioMessage> messages = new ArrayList<>();
    private StudioMessageAdapter messageAdapter;
    private PullToRefreshListView messageListView;
    private View unreadTip;
    private TextView unreadTipText;
    /**
     * Whenever the container's bottom edge moves, this selects the last row 200 ms later, after
     * the new layout has settled. That keeps the newest message in view after a resize.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom != oldBottom) {
                messageListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageListView.getRefreshableView().setSelection(getMessageListView().getRefreshableView().getCount() - 1);
                    }
                }, 200);
            }
        }
    };
    /**
     * This records whether the bottom area is expanded. setBottomExpanded also pushes the value to
     * the bottom area, while updateBottomExpanded only records it.
     */
    private boolean bottomExpanded;
    private boolean autoScroll = true;
    private boolean isPrivateFilterOn;
    private FrameLayout newMessageContainer;
    private View voiceTipView;
    /**
     * These are the JSON extras gathered while composing. Most entries carry a "text" key, which
     * pruneExtras matches against the final body. The array is replaced with a fresh one after a
     * send that carried extras.
     */
    private JSONArray pendingExtras = new JSONArray();
    /**
     * showVoiceTip posts this task 2 seconds after showing a tip, to hide it again.
     */
    private final Runnable hideVoiceTipTask = new Runnable() {
        @Override
        public void run() {
            voiceTipView.setVisibility(View.GONE);
        }
    };
    private PopupMenuDialog photoDialog;
    private boolean isStudioMember;
    private boolean isStudioVip;
    /**
     * This stays at -1 until setSendMode is called. The adapter reads it through the action
     * provider's getStatus.
     */
    private int sendMode = -1;
    private ChatCallback chatCallback;
    private VoiceRecordView voiceView;
    private StudioMessageAdapter.PortraitLongClickListener mentionListener = new StudioMessageAdapter.PortraitLongClickListener() {
        @Override
        public void onPortraitLongClick(StudioUser user) {
            mentionUser(user);
        }
    };
    /**
     * This is reported to the adapter as isMuted. setLoadingHistory changes it.
     */
    private boolean isHistoryMode = false;
    private StudioMessageAdapter.SubscribeClickListener messageCallback;

    public StudioMessageAdapter.PortraitLongClickListener getMentionListener() {
        return mentionListener;
    }

    public boolean isStudioMember() {
        return isStudioMember;
    }

    public boolean isStudioVip() {
        return isStudioVip;
    }

    public StudioMessageAdapter.ChatRowListener getInputListener() {
        return inputListener;
    }

    private StudioMessageAdapter.ChatRowListener inputListener;

    public void setInputListener(StudioMessageAdapter.ChatRowListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * setReplyTarget sets this and the reply name below it. appendReplyExtra reads both at send
     * time. clearReply drops them after a send, or when the bottom area hides while the input is
     * empty.
     */
    private StudioMessage replyMessage;
    private String replyText;

    /**
     * The header view is created lazily, on the first addHeaderView or setHeaderHeight call.
     */
    private View headerView;

    public BaseChatView(Context context) {
        super(context);
    }

    /**
     * This stores the flag and also enables or disables the bottom area to match.
     */
    public void setBottomExpanded(boolean bottomExpanded) {
        this.bottomExpanded = bottomExpanded;
        bottomArea.setBottomAreaEnabled(bottomExpanded);
    }

    /**
     * This only records the flag and leaves the bottom area untouched, for callers that have
     * already changed it.
     */
    public void updateBottomExpanded(boolean bottomExpanded) {
        this.bottomExpanded = bottomExpanded;
    }

    /**
     * Nothing happens unless canSendMessage passes. Passing a null message clears the stored
     * target but leaves the input hint and the panels as they are.
     */
    public void setReplyTarget(StudioMessage message, String replyText) {
        if (!canSendMessage()) {
            return;
        }
        this.replyMessage = message;
        this.replyText = replyText;
        if (message != null) {
            // The hint becomes a fixed reply prefix followed by the target's name, and the input
            // area opens.
            this.messageInput.setHint("回复" + replyText);
            bottomArea.showInputArea();
        }
    }

    /**
     * This drops the reply target and restores the default hint through updateInputHint, which
     * subclasses may override.
     */
    public void clearReply() {
        this.replyMessage = null;
        this.replyText = null;
        updateInputHint();
    }

    /**
     * The header is a 50 dp colored spacer. It is built only once, but the call adds it to the
     * list view each time.
     */
    public void addHeaderView() {
        if (headerView == null) {
            headerView = new View(getContext());
            headerView.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color20));
            headerView.setMinimumHeight(DimenUtils.dpToPx(50f));
        }
        getMessageListView().getRefreshableView().addHeaderView(headerView);
    }

    /**
     * This creates and adds the header if needed. Layout params exist only once the header has
     * been attached and laid out. Before that, only the minimum height takes effect.
     */
    public void setHeaderHeight(int height) {
        if (headerView == null) {
            addHeaderView();
        }
        headerView.setMinimumHeight(height);
        if (headerView.getLayoutParams() != null) {
            headerView.getLayoutParams().height = height;
            headerView.setLayoutParams(headerView.getLayoutParams());
        }
    }

    protected void updateInputHint() {
        bottomArea.setInputHint(true);
    }

    public StudioMessage getReplyMessage() {
        return replyMessage;
    }

    @Override
    public void onClick(View v) {
        // This is the click dispatch for the input bar, the filter button and the unread tip.
        // Unknown ids fall through to default and do nothing.
        switch (v.getId()) {
            case com.caibuluo.app.R.id.message_content:
                bottomArea.setImeShown(true);
                bottomArea.closePanels();
                EventTracker.onEvent(getContext(), EventIds.CLICK_MESSAGE_INPUT);
                break;
            case com.jalrevo.pay.R.id.left:
                bottomArea.closePanels();
                break;
            case com.caibuluo.app.R.id.chat_voice: {
                // Recording needs RECORD_AUDIO. If it is missing, the request goes out with code
                // 208 and the click ends there, so the user has to tap again after granting it.
                String[] permissions = {"android.permission.RECORD_AUDIO"};
                if (PermissionManager.getInstance().lacksPermissions((Activity) getContext(), permissions)) {
                    PermissionManager.getInstance().requestPermissions((Activity) getContext(), permissions, 208);
                    break;
                }
                // Chat modes 1 and 8 skip canSendMessage. Other modes must pass the login, bind
                // and permission check before keyboard mode switches.
                if (isAdminChatMode() || canSendMessage()) {
                    bottomArea.setKeyboardMode(true);
                    bottomArea.closeInput();
                }
                break;
            }
            // This jumps to the last row and clears the unread state along with the tip.
            case com.caibuluo.app.R.id.message_unread_tip:
                getMessageListView().scrollToItem(getMessageListView().getRefreshableView().getCount() - 1);
                hideNewMessageTip();
                break;
            // The gift panel opens only for logged-in users. updateGiftState runs after show, so
            // the received-gifts section reflects whether the current user owns the studio.
            case com.caibuluo.app.R.id.gift_icon:
                if (LoginUtil.checkLogin(getContext())) {
                    getGiftView().onAttach();
                    getGiftPopup().show();
                    updateGiftState();
                }
                break;
            case com.caibuluo.app.R.id.chat_keyboard:
                bottomArea.setKeyboardMode(false);
                break;
            case com.caibuluo.app.R.id.emotion_icon:
                if (isAdminChatMode() || canSendMessage()) {
                    bottomArea.hideKeyboard(false);
                    bottomArea.showEmotionAreaDelayed();
                    bottomArea.setKeyboardMode(false);
                }
                break;
            case com.caibuluo.app.R.id.more:
                if (isAdminChatMode() || canSendMessage()) {
                    SpManager.getInstance().getStudioPreferences().markMoreMenuSeen();
                    bottomArea.updateFirstEnterHint();
                    bottomArea.hideKeyboard(false);
                    bottomArea.showMoreFunctionDelayed();
                    bottomArea.updateFirstClickMoreHint();
                    bottomArea.setKeyboardMode(false);
                }
                break;
            case com.caibuluo.app.R.id.ask_icon:
                if (LoginUtil.checkLogin(getContext())) {
                    String userId = getStudioOwnerId();
                    AskUtils.startAskingAQuestion(getContext(), userId, null);
                }
                break;
            // Toggling the filter empties the conversation and forgets the anchor. It then reloads
            // history from the current time. getRetryDelay also advances the retry counter for
            // this chat id.
            case com.caibuluo.app.R.id.private_message_filter:
                setPrivateFilter(!isPrivateFilterOn);
                clearConversationMessages();
                anchorMessage = null;
                MessageNetworkHelper.loadMessageHistory(getContext(), getStudioId(), String.valueOf(getChatId()),
                        String.valueOf(System.currentTimeMillis()),
                        getRetryDelay(String.valueOf(getChatId())), getHistoryTaskId());
                break;
            // This opens stock search. The result comes back with request code idSecond, which
            // handleActivityResult routes to appendStock, adding the full "$name(code)$" at the
            // end.
            case com.caibuluo.app.R.id.stock_container:
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/stock/SearchStock").navigation((BaseActivity) getContext(), TextLinkUtils.idSecond);
                if (getChatMode() != 1) {
                    getChatMode();
                }
                break;
            // The photo menu needs storage permission. If it is missing, the request goes out with
            // code 209 and the menu is not shown this time.
            case com.caibuluo.app.R.id.picture_container: {
                String[] permissionNames = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                if (PermissionManager.getInstance().lacksPermissions((Activity) getContext(), permissionNames)) {
                    PermissionManager.getInstance().requestPermissions((Activity) getContext(), permissionNames, 209);
                    break;
                }
                getPhotoDialog().show();
                if (getChatMode() != 1) {
                    getChatMode();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * This is true for chat modes 1 and 8, the same two modes that onSendFinished tells apart.
     */
    protected boolean isAdminChatMode() {
        return getChatMode() == 1 || getChatMode() == 8;
    }

    /**
     * Handles the three what-codes defined above. The method returns false for any other code so
     * the base class can handle it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                refreshMessages(false);
                return true;
            case MSG_SELECT_LAST:
                int arg1 = msg.arg1;
                // arg1 is -1 when scrollToBottom was called, so only the at-bottom check applies.
                // Otherwise the jump happens when the last visible row is within one row of arg1.
                // For example, with arg1 19 and last visible 18, 18 >= 18 passes.
                if ((arg1 != -1 && isNearBottom(arg1)) || isAtBottom()) {
                    messageListView.getRefreshableView().setSelection(messages.size());
                }
                return true;
            case MSG_SCROLL_TO_POSITION:
                messageListView.scrollToItem(msg.arg1);
                return true;
            default:
                return false;
        }
    }

    /**
     * The order matters here. The list must exist before bindListeners hooks the layout listener
     * that scrolls it. The bottom area is built inside bindViews. The extras stream must exist
     * before the first text change calls emitPendingExtras.
     */
    @Override
    public void onInit() {
        // studioId may still be null at this point. setStudioId recomputes membership and VIP
        // status once the id is known.
        isStudioMember = isOwnerOf(UserDataManager.getInstance().getUserData().getUserId());
        updateStudioVip();
        messageListView = new PullToRefreshListView(getContext());
        messageListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bottomArea.closeInput();
                // Returning false lets the list keep handling the touch for scrolling and clicks,
                // while the input is closed first.
                return false;
            }
        });
        messageListView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);

        bindViews();
        bindListeners();
        initGift();
        setupMessageStream();
    }

    /**
     * The subclass refills messages first. The adapter is updated only when a conversation exists.
     * getConversation may close the host when there is none.
     */
    public void refreshMessages(boolean sort) {
        reloadMessages(sort);
        if (getConversation() == null) {
            return;
        }
        messageAdapter.setMessages(messages);
    }

    public abstract void loadMessages();

    /**
     * The timestamp of the adapter's first row is used as the cursor for older history. An empty
     * adapter falls back to the current time.
     */
    private String getFirstMessageTime() {
        return messageAdapter.getMessage(0) != null ? String.valueOf(messageAdapter.getMessage(0).getTimestamp()) : String.valueOf(System.currentTimeMillis());
    }

    /**
     * The newest message's timestamp is returned as a string. If there are no messages, the
     * current time is used.
     */
    public String getLastMessageTime() {
        return getMessages().size() > 0 ? String.valueOf(getMessages().get(getMessages().size() - 1).getTimestamp()) : String.valueOf(System.currentTimeMillis());
    }


    public abstract int getChatMode();

    public abstract StudioMessage.ChatType getChatType();

    public abstract int getChatId();

    /**
     * This coalesces refreshes. While a refresh is still queued, further requests are dropped, so
     * a burst of updates reloads the list only once.
     */
    public void scheduleRefresh() {
        if (getHandler().hasMessages(MSG_REFRESH)) {
            return;
        }
        getHandler().sendMessage(getHandler().obtainMessage(MSG_REFRESH));
    }

    public void scrollToBottom() {
        scrollToPosition(-1);
    }

    /**
     * This queues a refresh and then a conditional jump to the bottom. Handler order guarantees
     * the list is reloaded before the selection check runs.
     */
    public void scrollToPosition(int position) {
        getHandler().sendMessage(getHandler().obtainMessage(MSG_REFRESH));
        Message message = getHandler().obtainMessage(MSG_SELECT_LAST);
        message.arg1 = position;
        getHandler().sendMessage(message);
    }

    /**
     * Unlike scrollToPosition, this scrolls to the given row without any near-bottom check, again
     * after a queued refresh.
     */
    public void updateListPosition(int last) {
        getHandler().sendMessage(getHandler().obtainMessage(MSG_REFRESH));
        Message message = getHandler().obtainMessage(MSG_SCROLL_TO_POSITION);
        message.arg1 = last;
        getHandler().sendMessage(message);
    }

    /**
     * This clears the shared static image selection, so the next pick starts empty.
     */
    protected void clearImageCache() {
        ImageSelection.selectedImages.clear();
    }

    public abstract void onMessageUpdated();


    /**
     * This routes picker results by request code. idFirst comes after typing "$", idSecond from
     * the stock button, idThird after typing "@", and idFourth from the mention insert. The camera
     * result sends the photo only when both send checks pass.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CameraUtils.REQUEST_TAKE_PICTURE) {
            // && short-circuits, so the mode check and its reload callback run only when the
            // speech-interval check passes first.
            if (resultCode == Activity.RESULT_OK && canSendInStudio() && canSendInMode()) {
                int chatMode = getChatMode();
                StudioMessageSender.sendImageMessage(CameraUtils.getPhotoPath(), getStudioId()
                        , chatMode, getChatType());
                scrollToBottom();
                onSendFinished(chatMode);
                StudioManager.getInstance().setLastSendTime(studioId, System.currentTimeMillis());
            }
        } else if (requestCode == TextLinkUtils.idFirst) {
            if (data != null) {
                insertStockAtCursor(data, messageInput);
            }
        } else if (requestCode == TextLinkUtils.idSecond) {
            if (data != null) {
                appendStock(data, messageInput);
            }
        } else if (requestCode == TextLinkUtils.idFourth) {
            if (data != null) {
                insertMention(getMentionUserFromIntent(data), messageInput);
            }
        } else if (requestCode == TextLinkUtils.idThird && data != null) {
            replaceWithMention(getMentionUserFromIntent(data), messageInput);
        }
        // After any result, if the more-functions panel is still open, the keyboard is hidden so
        // it does not cover the panel.
        if (bottomArea.getMoreFunctionArea().getVisibility() == View.VISIBLE) {
            bottomArea.hideKeyboard(true);
        }
    }

    /**
     * This builds a divider message and inserts it into both the list and the conversation. An
     * index outside the list becomes 0; for example, index 7 in a 5-message list gives 0. The
     * returned position is the same whether or not an insert happened.
     */
    public int insertDividerMessage(int index) {
        int position;
        String string = getContext().getResources().getString(com.jalrevo.pay.R.string.following_is_the_latest_news);
        StudioMessage chatMessage = new MessageFactory().createMessage(getStudioId(), string, 500, getChatType());
        if (chatMessage != null) {
            chatMessage.setMessageKind("DividerMessage");
            chatMessage.setSender(UserManager.getInstance().getUserProfile().getId());
            chatMessage.setReceiver(getStudioId());
            chatMessage.setUnread(false);
            position = index;
            if(position < 0 || position >= getMessages().size()) {
                position = 0;
            }
            // With an empty list there is nothing to anchor the timestamp to, so nothing is
            // inserted.
            if(getMessages().size() > 0){
                // The divider is stamped 10 ms earlier than the message it precedes, so a time
                // sort keeps it just ahead of that message.
                chatMessage.setTimestamp(Long.valueOf(getMessages().get(position).getTimestamp() - 10));
                getMessages().add(position, chatMessage);
                getConversation().addToMessages(chatMessage, false);
            }
        }else{
            position = 0;
        }
        return position;
    }

    /**
     * The count comes from the adapter, not the messages field, and the adapter is created on
     * first use.
     */
    public int getListCount() {
        return getMessageAdapter(getContext()).getCount();
    }

    /**
     * The filter button and the unread tip route their clicks through onClick. The layout listener
     * keeps the last row in view after a resize.
     */
    private void bindListeners() {
        messageListContainer.addOnLayoutChangeListener(layoutChangeListener);
        messageListContainer.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        unreadTip.setOnClickListener(this);
        bindVoiceTouch();
    }

    public boolean isBottomExpanded() {
        return bottomExpanded;
    }

    public boolean isPrivateFilterOn() {
        return isPrivateFilterOn;
    }

    /**
     * This also switches the button label between the filter and cancel-filter strings.
     */
    public void setPrivateFilter(boolean privateFilter) {
        isPrivateFilterOn = privateFilter;
        filterButton.setText(isPrivateFilterOn ? com.jalrevo.pay.R.string.cancel_filter_private_message : com.jalrevo.pay.R.string.filter_private_message);
    }

    /**
     * This rebuilds the bottom area and resets the filter. setStudioId calls it when the studio
     * changes after onInit.
     */
    protected void initInputState() {
        initBottomArea();
        resetFilterButton();
    }

    /**
     * The filter always starts off. The button is shown only when the studio's session has private
     * messages open.
     */
    private void resetFilterButton() {
        setPrivateFilter(false);
        filterButton.setVisibility(hasPrivateStudioAccess() ? View.VISIBLE : View.GONE);
    }

    public boolean hasPrivateStudioAccess() {
        ChatSession chatSession = StudioManager.getInstance().findChat(studioId);
        return chatSession != null && chatSession.getStudio() != null && chatSession.getStudio().isPrivateMessageOpen();
    }

    /**
     * Each call creates a new BottomInputArea. The hide listener drops a pending reply only when
     * the input is empty, so a half-typed reply survives the bottom area collapsing. Category "1"
     * marks the studio as private.
     */
    protected void initBottomArea() {
        bottomArea = new BottomInputArea(getContext());
        bottomArea.setStudioController(chatCallback);
        bottomArea.setBottomHideListener(new BottomInputArea.OnBottomHideListener() {
            @Override
            public void onBottomHide() {
                Logger.debug(LOG_TAG, "onBottomAreaShrink() called with: ");
                if (TextUtils.isEmpty(messageInput.getText())) {
                    clearReply();
                }
            }
        });
        bottomArea.setRootView(getRootView().findViewById(com.caibuluo.app.R.id.edit_area_more));
        bottomArea.setAskQuestion(getStudioOwnerId());
        bottomArea.setCanAsk(isStudioVip);
        bottomArea.setReadOnly(false);
        bottomArea.setPrivateStudio("1".equals(getStudioCategory()));
        bottomArea.setClickListener(this);
        bottomArea.onAttach();
    }

    /**
     * Every view is looked up from the root view. The recorder is built before its container so
     * its view can be added right away.
     */
    private void bindViews() {
        messageListContainer = getRootView().findViewById(com.caibuluo.app.R.id.message_list);
        messageInput = getRootView().findViewById(com.caibuluo.app.R.id.message_content);
        talkButton = getRootView().findViewById(com.caibuluo.app.R.id.push_to_talk);
        filterButton = getRootView().findViewById(com.caibuluo.app.R.id.private_message_filter);

        initVoiceView();
        voiceContainer = getRootView().findViewById(com.caibuluo.app.R.id.voice_container);
        voiceContainer.addView(getVoiceView().getRootView());

        unreadTip = getRootView().findViewById(com.caibuluo.app.R.id.message_unread_tip);
        unreadTipText = getRootView().findViewById(com.caibuluo.app.R.id.message_unread_tip_text);

        newMessageContainer = getRootView().findViewById(com.caibuluo.app.R.id.new_message_container);

        initBottomArea();

        resetFilterButton();
    }

    /**
     * This returns null when there is no session for the studio or the session has no owner.
     */
    protected String getStudioOwnerId() {
        ChatSession chatSession = StudioManager.getInstance().findChat(getStudioId());
        if (chatSession != null && chatSession.getOwner() != null) {
            return chatSession.getOwner().getId();
        }
        return null;
    }

    /**
     * The shared selection is cleared on every path, including empty and refused sends. Each image
     * goes out as its own message with its own finish hook and scroll. The last-send time is
     * recorded once, after the loop.
     */
    public void sendPendingImages() {
        if (ImageSelection.selectedImages.size() == 0) {
            clearImageCache();
            return;
        }
        if (!canSendInStudio() || !canSendInMode()) {
            clearImageCache();
            return;
        }

        int chatMode = getChatMode();
        for (int i = 0; i < ImageSelection.selectedImages.size(); i++) {
            StudioMessageSender.sendImageMessage(
                    ImageSelection.selectedImages.get(i).getImagePath(), getStudioId(), getChatMode(), getChatType());
            onSendFinished(chatMode);
            scrollToBottom();
        }
        StudioManager.getInstance().setLastSendTime(studioId, System.currentTimeMillis());
        clearImageCache();
    }


    public void mentionUser(StudioUser user) {
        insertMention(user, messageInput);
    }

    /**
     * A message without an id is ignored. If the removed message is the voice clip playing now,
     * playback stops before the list is updated.
     */
    public void removeMessage(StudioMessage message) {
        String outMessageId = message.getMsgId();
        if (TextUtils.isEmpty(outMessageId)) {
            return;
        }
        getConversation().removeMessage(outMessageId);
        if (VoicePlayer.playing && outMessageId.equals(VoicePlayer.currentVoiceId)) {
            VoicePlayClickListener.currentPlayer.stopPlaying();
        }
        onMessageUpdated();
    }

    /**
     * This has a side effect. When no conversation is found, including when studioId is null, and
     * the host is not the main page, it shows a toast and finishes the host activity. Callers
     * still receive null.
     */
    public StudioConversation getConversation() {
        StudioConversation conversation = null;
        if (studioId != null) {
            conversation = ConversationManager.getInstance().getConversation(studioId);
        }
        if (conversation == null && !(getContext() instanceof MainPageActivity)) {
            ToastUtils.show(getContext().getString(com.jalrevo.pay.R.string.get_conversation_failed));
            ((Activity) getContext()).finish();
        }
        return conversation;
    }

    public String getStudioId() {
        return studioId;
    }

    /**
     * Membership and VIP status are recomputed for the new id. The input area is rebuilt only when
     * onInit has already created it, which is when bottomArea is non-null.
     */
    public void setStudioId(String studioId) {
        this.studioId = studioId;
        isStudioMember = isOwnerOf(UserDataManager.getInstance().getUserData().getUserId());
        updateStudioVip();
        if (studioId != null) {
            getConversation();
            loadMessages();
            if (bottomArea != null) {
                initInputState();
            }
        }
    }

    public void setSendMode(int sendMode) {
        this.sendMode = sendMode;
    }

    public void setLoadingHistory(boolean isHistoryMode) {
        this.isHistoryMode = isHistoryMode;
    }

    public void setMessageCallback(StudioMessageAdapter.SubscribeClickListener messageCallback) {
        this.messageCallback = messageCallback;
    }

    /**
     * The adapter is built once, so messageCallback must be set before the first call. The
     * provider reads the fields each time it is asked, so later setSendMode or setLoadingHistory
     * calls still take effect.
     */
    public StudioMessageAdapter getMessageAdapter(Context context) {
        if (messageAdapter == null) {
            messageAdapter = new StudioMessageAdapter(context);
            messageAdapter.setSubscribeClickListener(messageCallback);
            messageAdapter.setActionProvider(new StudioMessageAdapter.ActionAbilityProvider() {
                @Override
                public int getStatus() {
                    return sendMode;
                }

                @Override
                public boolean isMuted() {
                    return isHistoryMode;
                }

                @Override
                public boolean isDeletable() {
                    return isPrivateMode();
                }

                @Override
                public boolean isRecallable() {
                    return canReceiveGift();
                }

                @Override
                public boolean isSpeakable() {
                    return isTalkEnabled();
                }

                @Override
                public boolean isEditable() {
                    return true;
                }

                @Override
                public boolean isForwardable() {
                    return false;
                }
            });
        }
        return messageAdapter;
    }

    /**
     * This is a default that subclasses may override. The adapter reads it as isDeletable.
     */
    public boolean isPrivateMode() {
        return false;
    }

    /**
     * The adapter reads this as isRecallable, and the default is true.
     */
    public boolean canReceiveGift() {
        return true;
    }

    /**
     * The adapter reads this as isSpeakable, and the default is false.
     */
    public boolean isTalkEnabled() {
        return false;
    }

    public abstract void reloadMessages(boolean sort);

    public List<StudioMessage> getMessages() {
        return messages;
    }

    /**
     * This swaps the list reference. The adapter sees the new list only at the next
     * refreshMessages.
     */
    public void setMessages(List<StudioMessage> messages) {
        this.messages = messages;
    }

    public PullToRefreshListView getMessageListView() {
        return messageListView;
    }

    public void setMessageListView(PullToRefreshListView messageListView) {
        this.messageListView = messageListView;
    }

    /**
     * A last visible position of -1, meaning nothing has been laid out, counts as at the bottom.
     * For example, with 20 messages and row 19 visible, 19 >= 19 returns true.
     */
    public boolean isAtBottom() {
        if (messages == null || messages.size() < 0) {
            return false;
        }
        int lastVisible = messageListView.getRefreshableView().getLastVisiblePosition();
        return lastVisible == -1 || lastVisible >= messages.size() - 1;
    }

    /**
     * Like isAtBottom, but measured against a given row. The row is reached when the last visible
     * row is at least position - 1.
     */
    public boolean isNearBottom(int position) {
        int lastVisible = messageListView.getRefreshableView().getLastVisiblePosition();
        return lastVisible == -1 || lastVisible >= position - 1;
    }

    /**
     * The tip is skipped while the list already shows the bottom, because the new rows are already
     * visible.
     */
    public void showNewMessageTip(int count) {
        if (isAtBottom()) {
            return;
        }
        unreadTipText.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.new_message_notification, String.valueOf(count)));
        unreadTip.setVisibility(View.VISIBLE);
    }

    /**
     * This also clears the unread state through the subclass.
     */
    public void hideNewMessageTip() {
        clearUnread();
        unreadTip.setVisibility(View.GONE);
    }

    public abstract void clearUnread();

    /**
     * userId must be non-null, because equals is called on it. A missing session or owner gives
     * false.
     */
    public boolean isOwnerOf(String userId) {
        ChatSession chatSession = StudioManager.getInstance().findChat(getStudioId());
        return chatSession != null && chatSession.getOwner() != null && userId.equals(chatSession.getOwner().getId());
    }

    /**
     * The VIP status is cached here because initBottomArea reads the cached value to decide
     * whether asking is allowed.
     */
    public boolean updateStudioVip() {
        isStudioVip = SendMessageChecker.isVip(getStudioId());
        return isStudioVip;
    }

    /**
     * The reference time is the newest message's timestamp plus 10 ms, or the current time when
     * the list is empty. The checker may refuse the send based on mode and studio. When it
     * finishes, the callback reloads the list sorted.
     */
    private boolean canSendInMode() {
        long current = System.currentTimeMillis();
        long lastMessageTime = getMessages().size() == 0 ? current
                : getMessages().get(getMessages().size() - 1).getTimestamp() + 10L;
        return SendMessageChecker.checkCanSend(getContext(), getChatMode(), getStudioId(),
                lastMessageTime, new SendMessageChecker.Callback() {
                    @Override
                    public void onDone() {
                        refreshMessages(true);
                    }
                });
    }

    /**
     * Uses the same reference time as canSendInMode. On restriction, the callback reloads the list
     * sorted.
     */
    private boolean canSendInStudio() {
        long current = System.currentTimeMillis();
        long lastMessageTime = getMessages().size() == 0 ? current
                : getMessages().get(getMessages().size() - 1).getTimestamp() + 10L;
        return SendMessageChecker.checkSpeechInterval(getContext(), getStudioId(), lastMessageTime,
                new SendMessageChecker.Callback() {
                    @Override
                    public void onDone() {
                        refreshMessages(true);
                    }
                });
    }

    /**
     * The steps run in this order: close panels, speech-interval check, empty and length checks,
     * clear input, mode and duplicate checks, extras assembly, send, scroll or callback, then
     * clear the reply.
     */
    public void sendInputMessage() {

        int chatMode = getChatMode();
        bottomArea.closePanels();
        // The trimmed body is what gets checked, matched against extras and sent. Whitespace alone
        // therefore counts as empty.
        final String messageBody = messageInput.getText().toString().trim();

        if (!canSendInStudio()) {
            return;
        }

        if (TextUtils.isEmpty(messageBody)) {
            ToastUtils.show(com.jalrevo.pay.R.string.can_not_send_an_empty_message);
            return;
        }

        if (messageBody.length() >= MAX_MESSAGE_LENGTH) {
            ToastUtils.show(com.jalrevo.pay.R.string.send_message_length_too_long);
            return;
        }
        messageInput.setText("");

        if (!canSendInMode() || !SendMessageChecker.checkNotSameMessage(studioId, messageBody)) {
            return;
        }

        // Pruning comes first, so extras for text the user deleted are dropped before the link and
        // reply extras are built from the final body. For example, if "@Ann" was inserted and then
        // erased, its mention entry goes.
        pruneExtras(messageBody);
        appendLinkExtra(messageBody);

        appendReplyExtra();

        // A send that carries extras starts a fresh array. Without extras the array is already
        // empty and null is sent.
        if (pendingExtras.length() != 0) {
            StudioMessageSender.sendMessageWithExtras(messageBody, getStudioId(), chatMode, getChatType(), pendingExtras);
            pendingExtras = new JSONArray();
        } else {
            StudioMessageSender.sendMessageWithExtras(messageBody, getStudioId(), chatMode, getChatType(), null);
        }
        
        // When a callback is set, it decides what happens after the send instead of the default
        // scroll.
        if (chatCallback != null) {
            chatCallback.onMessageSent(chatMode);
        } else {
            scrollToBottom();
        }

        onSendFinished(chatMode);

        clearReply();
    }

    public ChatCallback getChatCallback() {
        return chatCallback;
    }

    public void setChatCallback(ChatCallback chatCallback) {
        this.chatCallback = chatCallback;
    }


    /**
     * This adds a reply extra of type "114" with the quoted sender, name, content and metadata.
     * The object is added only after every put succeeds, so a JSON failure leaves out the reply
     * entry without stopping the send.
     */
    private void appendReplyExtra() {
        if (replyMessage == null) {
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "114");
            obj.put("uid", replyMessage.getSender());
            obj.put("nick_name", replyText);
            String msg = replyMessage.getDisplayContent();
            obj.put("msg", msg == null ? "" : msg);

            JSONObject extra = new JSONObject();
            extra.put("show_type", replyMessage.getShowType());
            extra.put("objects", replyMessage.getExtObjects());
            extra.put("time_stamp", String.valueOf(replyMessage.getTimestamp()));
            extra.put("original_id", String.valueOf(replyMessage.getOriginalId()));

            obj.put("extp", extra);

            pendingExtras.put(obj);
        } catch (JSONException ignored) {

        }
    }


    private void appendLinkExtra(String messageBody) {

        String url = TextLinkUtils.findUrl(messageBody);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("type", "101");
            object.put("text", url);
            object.put("desc", url);
            object.put("url", url.startsWith("www.") ? HTTP_PREFIX + url : url);
            pendingExtras.put(object);
        } catch (JSONException e) {

        }
    }

    /**
     * This keeps only the extras whose "text" still appears in the body. An entry without a "text"
     * key gives an empty string, which every body contains, so the entry is kept.
     */
    private void pruneExtras(String messageBody) {
        if (Build.VERSION.SDK_INT >= 19) {
            int i = 0;
            // After a removal the next entry shifts into index i, so i advances only when an entry
            // is kept.
            while (i < pendingExtras.length()) {
                JSONObject object = pendingExtras.optJSONObject(i);
                if (!messageBody.contains(object.optString("text"))) {
                    pendingExtras.remove(i);
                    continue;
                }
                i++;
            }
            return;
        }
        // JSONArray.remove is not available below API 19, so the array is rebuilt
        JSONArray newArray = new JSONArray();
        for (int i = 0; i < pendingExtras.length(); i++) {
            JSONObject object = pendingExtras.optJSONObject(i);
            if (messageBody.contains(object.optString("text"))) {
                newArray.put(object);
            }
        }
        pendingExtras = newArray;
    }


    /**
     * Mode 8 calls the private-message hook and mode 1 the studio hook. Any other mode triggers
     * neither.
     */
    protected void onSendFinished(int chatMode) {
        if (chatMode == 8) {
            onSendPrivateMessage();
        } else if (chatMode == 1) {
            onSendStudioMessage();
        }
    }

    protected void onSendPrivateMessage() {
        Logger.debug(LOG_TAG, "onSendPrivateMessage() called with: ");
    }

    protected void onSendStudioMessage() {
        Logger.debug(LOG_TAG, "onSendStudioMessage() called with: ");
    }

    /**
     * Each call builds a new two-item menu and stores it in photoDialog, which getPhotoDialog
     * returns. Item 0 opens the camera and item 1 opens the album activity. Storage permission is
     * checked again at tap time.
     */
    public void showPhotoDialog() {
        photoDialog = new PopupMenuDialog((BaseActivity) getContext());
        String[] contents = {getContext().getString(com.jalrevo.pay.R.string.take_picture),
                getContext().getString(com.jalrevo.pay.R.string.open_album)};

        ActionListAdapter adapter = new ActionListAdapter(getContext(), contents);
        photoDialog.setAdapter(adapter);
        photoDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] permissionNames = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                if (PermissionManager.getInstance().lacksPermissions((Activity) getContext(), permissionNames)) {
                    PermissionManager.getInstance().requestPermissions((Activity) getContext(), permissionNames, 209);
                    return;
                }

                switch (position) {
                    case 0:
                        CameraUtils.takePicture((BaseActivity) getContext());
                        break;
                    case 1:
                        Intent intent = new Intent(getContext(), ImageFileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("startAlbumActivity", true);
                        getContext().startActivity(intent);
                        break;
                }
                // The menu closes after a choice has been handled. If permission is missing, the
                // earlier return skips this, and the menu stays open while the request is shown.
                photoDialog.dismiss();
            }
        });
    }

    /**
     * Only request code 211 opens the camera from here. Results for 208 and 209 do nothing in this
     * class.
     */
    @Override
    public void onPermissionRequestResult(boolean isAllGranted, int requestCode) {
        if (isAllGranted && requestCode == 211) {
            CameraUtils.takePicture((Activity) getContext());
        }
    }

    /**
     * The pull-down indicator always ends after one second, whether or not the history load has
     * finished.
     */
    public void delayedRefresh() {
        final long time = 1000;
        messageListContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMessageListView().onRefreshComplete();
            }
        }, time);

    }

    /**
     * For type "1", the first call gives level 0 and a delay of 10, the second 20, and the third
     * and every later call 40. Any other type always gives 40. The returned number carries no unit
     * of its own.
     */
    public int getRetryDelay(String retryType) {
        int level = MAX_BACKOFF_LEVEL;
        if (retryType.equals("1")) {
            level = Math.min(typeOneCounter.incrementAndGet() - 1, MAX_RETRY_LEVEL);
        } else if (retryType.equals("3")) {
            level = Math.min(typeThreeCounter.incrementAndGet() - 1, MAX_RETRY_LEVEL);
        }
        return (int) Math.pow(2, level) * 10;
    }

    /**
     * This returns -1 when there is no anchor or the anchor is no longer in the list.
     */
    public int getAnchorIndex() {
        if (anchorMessage == null) {
            return -1;
        }
        return getMessages().indexOf(anchorMessage);
    }

    /**
     * On a pull-down, the current first message becomes the anchor and history older than it is
     * requested. The indicator is closed after one second. Pull-up does nothing.
     */
    public void setupRefresh(final String retryType) {
        getMessageListView().setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                anchorMessage = getMessages() != null && getMessages().size() != 0
                        ? getMessages().get(0) : null;
                MessageNetworkHelper.loadMessageHistory(getContext(), getStudioId(), String.valueOf(getChatId()), getFirstMessageTime(),
                        getRetryDelay(String.valueOf(getChatId())), getHistoryTaskId());
                delayedRefresh();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    public abstract int getHistoryTaskId();

    protected abstract void clearConversationMessages();

    /**
     * This is set when the last edit only deleted text (after == 0), and by the stock and mention
     * inserts. It keeps a "$" or "@" left in front of the cursor from opening a picker again.
     */
    private boolean skipMentionCheck;

    /**
     * After each change, the bar switches between picture and send mode. The text before the
     * cursor is checked for a trailing "$", and for a trailing "@" unless the chat type is Chat.
     * The extras are then pushed into the debounced stream. For example, typing "buy $" opens
     * stock search.
     */
    public void setupTextWatchers(final StudioMessage.ChatType chatType) {

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                skipMentionCheck = after == 0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bottomArea.refreshBottomArea();
                if (TextUtils.isEmpty(s)) {
                    bottomArea.showPictureMode();
                } else {
                    bottomArea.showSendMode();
                }
                // Only the text before the cursor is tested, so a "$" typed mid-sentence triggers
                // search just as one at the end does.
                String cursorString = s.toString().substring(0, messageInput.getSelectionStart());
                checkStockTrigger(s, cursorString);
                if (!StudioMessage.ChatType.Chat.equals(chatType)) {
                    checkMentionTrigger(s, cursorString);
                }
                emitPendingExtras();
            }
        });

        // Gaining focus opens the keyboard and closes the emoji and more panels. Losing focus
        // closes the input area.
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomArea.setImeShown(true);
                    bottomArea.closePanels();
                } else {
                    bottomArea.closeInput();
                }

            }
        });

    }

    /**
     * The input area is closed when the host pauses, so the keyboard and panels are not left open
     * in the background.
     */
    @Override
    public void onHostPause() {
        super.onHostPause();
        if (bottomArea != null) {
            bottomArea.closeInput();
        }

    }

    /**
     * This routes to stock search with idFirst, whose result is inserted at the cursor after the
     * "$" the user typed.
     */
    private void checkStockTrigger(Editable s, String cursorString) {
        if (skipMentionCheck
                || TextUtils.isEmpty(s) || !cursorString.endsWith("$")) {
            return;
        }
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/stock/SearchStock").navigation((BaseActivity) getContext(), TextLinkUtils.idFirst);
    }

    /**
     * Member search is scoped to this studio, and its result comes back as idThird, which is
     * handled by replaceWithMention.
     */
    private void checkMentionTrigger(Editable s, String cursorString) {
        if (skipMentionCheck || TextUtils.isEmpty(s)
                || !cursorString.endsWith("@")) {
            return;
        }
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/studioroom/SearchChatUsers").withString("groupId", getStudioId()).navigation((BaseActivity) getContext(), TextLinkUtils.idThird);
    }

    /**
     * This only records a stock extra whose text is "$name(code)$". The caller updates the input
     * text.
     */
    public void insertStockText(Intent data) {
        skipMentionCheck = true;
        StudioItem item = new StudioItem();
        item.setText("$" + data.getStringExtra("stock_name") + "("
                + data.getStringExtra("stock_code") + ")" + "$");
        item.setStockCode(data.getStringExtra("stock_code"));
        item.setStockName(data.getStringExtra("stock_name"));
        appendStockExtra(item);
    }

    /**
     * This runs after a typed "$", so only "name(code)$" is inserted. For example, with text
     * "ab$cd", the cursor at 3, name N and code C, the result is "ab$N(C)$cd" with the cursor at
     * 8. The extra's "$N(C)$" appears in the body and survives pruning.
     */
    public void insertStockAtCursor(Intent data, EditText editText) {
        insertStockText(data);
        String nowStr = editText.getText().toString();
        int nowPosition = editText.getSelectionStart();
        if (nowPosition != nowStr.length()) {
            String fristSub = nowStr.substring(0, nowPosition);
            String afterSub = nowStr.substring(nowPosition);
            String stockText = data.getStringExtra("stock_name") + "("
                    + data.getStringExtra("stock_code") + ")" + "$";
            String newText = fristSub + stockText + afterSub;
            editText.setText(newText);
            // The prefix is unchanged by the insert, so the cursor ends at the old position plus
            // the inserted length.
            fristSub = newText.substring(0, nowPosition);
            String textBeforeCursor = fristSub + data.getStringExtra("stock_name") + "("
                    + data.getStringExtra("stock_code") + ")" + "$";
            editText.setSelection(textBeforeCursor.length());
        } else {
            String stockText = data.getStringExtra("stock_name") + "("
                    + data.getStringExtra("stock_code") + ")" + "$";
            String newText = nowStr + stockText;
            editText.setText(newText);
            editText.setSelection(newText.length());
        }
    }

    /**
     * From the stock button, nothing has been typed yet, so the whole "$name(code)$" is appended
     * and the cursor moves to the end.
     */
    public void appendStock(Intent data, EditText editText) {
        insertStockText(data);
        StringBuilder sb = new StringBuilder(editText.getText().toString());
        sb.append("$");
        sb.append(data.getStringExtra("stock_name"));
        sb.append("(");
        sb.append(data.getStringExtra("stock_code"));
        sb.append(")");
        sb.append("$");
        editText.setText(sb.toString());
        editText.setSelection(editText.getText().toString().length());
    }

    public void insertMention(StudioUser user, EditText editText) {
        appendMentionExtra(user);
        StringBuilder sb = new StringBuilder(editText.getText().toString());
        sb.append("@");
        sb.append(user.getNickName());
        editText.setText(sb.toString());
        editText.setSelection(editText.getText().toString().length());
    }

    public void replaceWithMention(StudioUser user, EditText editText) {
        if (user == null) {
            return;
        }
        appendMentionExtra(user);
        String nowStr = editText.getText().toString();
        int nowPosition = editText.getSelectionStart();
        if (nowPosition != nowStr.length()) {
            String fristSub = nowStr.substring(0, nowPosition);
            String afterSub = nowStr
                    .substring(nowPosition);
            String newText = fristSub + user.getNickName()
                    + afterSub;
            editText.setText(newText);
            fristSub = newText.substring(0, nowPosition);
            String textBeforeCursor = fristSub
                    + user.getNickName();
            editText.setSelection(textBeforeCursor.length());
        } else {
            String newText = nowStr + user.getNickName();
            editText.setText(newText);
            editText.setSelection(newText.length());
        }
    }

    private void appendMentionExtra(StudioUser user) {
        if (user == null) {
            return;
        }
        skipMentionCheck = true;
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "100");
            obj.put("text", "@" + user.getNickName());
            obj.put("uid", user.getId());
            obj.put("user_name", user.getNickName());
            pendingExtras.put(obj);
        } catch (JSONException e) {

        }
    }

    /**
     * The room cache is tried first. Failing that, a bare user is built from the "theId" and
     * "name" extras, so this method never returns null.
     */
    public StudioUser getMentionUserFromIntent(Intent data) {
        StudioUser user = StudioManager.getInstance().getRoomCache(getStudioId()).get(data.getStringExtra("theId"));
        if (user == null) {
            user = new StudioUser();
            user.setId(data.getStringExtra("theId"));
            user.setNickName(data.getStringExtra("name"));
        }
        return user;
    }

    /**
     * Each call also sets the shared image-selection limit from the callback before the dialog is
     * used.
     */
    public PopupMenuDialog getPhotoDialog() {
        if (chatCallback != null) {
            ImageSelection.maxCount = chatCallback.getMaxImageCount();
        }
        return photoDialog;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * The recorder has no parent here. bindViews adds its root view to the voice container.
     */
    public void initVoiceView() {
        voiceView = new VoiceRecordView(getContext());
        voiceView.setParentView(null);
        voiceView.initialize();
    }

    public VoiceRecordView getVoiceView() {
        return voiceView;
    }

    /**
     * This registers on the shared player. A playback error redraws the rows, and each audio route
     * change shows a voice tip with a matching icon and message.
     */
    public void listenAudioRoute() {
        VoicePlayer.getInstance().setListener(new VoicePlayer.PlayerListener() {
            @Override
            public void onPlayError() {
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEarpieceRoute() {
                showVoiceTip(com.caibuluo.app.R.drawable.receiver_model, com.jalrevo.pay.R.string.current_handset_play);
            }

            @Override
            public void onSpeakerRoute() {
                showVoiceTip(com.caibuluo.app.R.drawable.speaker_model, com.jalrevo.pay.R.string.current_speaker);
            }

            @Override
            public void onSpeakerVolumeZero() {
                showVoiceTip(com.caibuluo.app.R.drawable.increase_volume, com.jalrevo.pay.R.string.please_increase_volume_after_playing);
            }

            @Override
            public void onEarpieceChanged() {
                showVoiceTip(com.caibuluo.app.R.drawable.receiver_model, com.jalrevo.pay.R.string.switch_to_the_receiver);
            }

            @Override
            public void onSpeakerChanged() {
                showVoiceTip(com.caibuluo.app.R.drawable.speaker_model, com.jalrevo.pay.R.string.switch_to_the_speaker);
            }
        });
    }

    /**
     * A press that starts while not recording shows the container and swaps the recorder view back
     * in, replacing any tip. Releasing resets the label. Every event is passed to the recorder,
     * whose answer becomes the touch result.
     */
    public void bindVoiceTouch() {

        final VoiceRecordView.RecordListener listener = new VoiceRecordView.RecordListener() {
            @Override
            public void onRecorded(String path, int length) {

                // A finished clip is sent only when both send checks pass. The label is reset
                // either way.
                if (canSendInStudio() && canSendInMode()) {
                    int chatMode = getChatMode();
                    StudioMessageSender.sendVoiceMessage(path, length, getStudioId(), chatMode, getChatType());
                    onSendFinished(chatMode);
                    scrollToBottom();
                    StudioManager.getInstance().setLastSendTime(studioId, System.currentTimeMillis());

                }
                talkButton.setText(com.jalrevo.pay.R.string.button_push_to_talk);
            }

            @Override
            public void onMaxDurationReached() {
                showVoiceTip(com.caibuluo.app.R.drawable.time_too_long, com.jalrevo.pay.R.string.talk_time_too_long);
                talkButton.setText(com.jalrevo.pay.R.string.button_push_to_talk);
                talkButton.setPressed(false);
            }

            @Override
            public void onTooShort() {
                showVoiceTip(com.caibuluo.app.R.drawable.time_too_long, com.jalrevo.pay.R.string.talk_time_too_short);
                talkButton.setText(com.jalrevo.pay.R.string.button_push_to_talk);
                talkButton.setPressed(false);
            }
        };
        talkButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !getVoiceView().isRecording()) {
                    voiceContainer.setVisibility(View.VISIBLE);
                    talkButton.setText(com.jalrevo.pay.R.string.loosen_the_end);
                    voiceContainer.removeAllViews();
                    voiceContainer.addView(voiceView.getRootView());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    talkButton.setText(com.jalrevo.pay.R.string.button_push_to_talk);
                }
                return dispatchVoiceTouch(v, event, listener);
            }
        });
    }

    private boolean dispatchVoiceTouch(View v, MotionEvent event, VoiceRecordView.RecordListener listener) {
        return getVoiceView().handleTouch(v, event, listener);
    }

    /**
     * The tip layout is inflated once and swapped into the shared container. Each call restarts
     * the 2-second hide timer.
     */
    private void showVoiceTip(int image, int hint) {
        if (voiceTipView == null) {
            voiceTipView = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.voice_tip, null);
        }
        voiceContainer.removeAllViews();
        voiceContainer.addView(voiceTipView);
        ((ImageView) voiceTipView.findViewById(com.caibuluo.app.R.id.recorder_image)).setImageResource(image);
        ((TextView) voiceTipView.findViewById(com.caibuluo.app.R.id.recording_hint)).setText(hint);
        voiceTipView.setVisibility(View.VISIBLE);
        voiceContainer.setVisibility(View.VISIBLE);
        scheduleHideVoiceTip();
    }

    /**
     * Removing the earlier callback first means that back-to-back tips each stay up for the full 2
     * seconds.
     */
    private void scheduleHideVoiceTip() {
        voiceTipView.removeCallbacks(hideVoiceTipTask);
        voiceTipView.postDelayed(hideVoiceTipTask, 2 * 1000);
    }

    public void setVoiceContainer(FrameLayout voiceContainer) {
        this.voiceContainer = voiceContainer;
    }

    /**
     * Without a callback, sending is allowed.
     */
    public boolean isVoiceAvailable() {
        return getChatCallback() == null ? true : getChatCallback().isSendAllowed();
    }

    /**
     * A category is returned only for sessions of type "1" that carry a studio. Otherwise the
     * result is null.
     */
    public String getStudioCategory() {
        ChatSession chatSession = StudioManager.getInstance().findChat(studioId);
        return chatSession != null && chatSession.getStudio() != null && "1".equals(chatSession.getType())
                ? chatSession.getStudio().getCategory() : null;
    }

    /**
     * VIP users skip the login and bind check, because of short-circuit evaluation. The callback
     * must still allow sending.
     */
    public boolean canSendMessage() {
        return (LoginUtil.isVipUser() || LoginUtil.checkLoginAndBind(getContext())) && isVoiceAvailable();
    }

    /**
     * The gift balance is refreshed only while the gift panel is on screen.
     */
    @Override
    public void onHostResume() {
        super.onHostResume();
        if (giftView != null && giftView.getRootView().isShown()) {
            giftView.refreshBalance();
        }
    }

    /**
     * Nothing is loaded when there is no studio id. The callback's parameter shadows the field, so
     * the outer id is reached through BaseChatView.this.
     */
    public void updateStudioInfo(){
        if (TextUtils.isEmpty(studioId)) {
            return;
        }
        StudioDataLoader.loadStudioInfo(new StudioDataLoader.Callback() {
            @Override
            public void onLoaded(String studioId) {
                StudioManager.getInstance().putDraft(BaseChatView.this.studioId,studioId);
            }
        });
    }

    /**
     * The conversation's pending collection is stopped and its unread counts cleared. All queued
     * refreshes, scrolls and callbacks on the handler are dropped, and the recorder is released.
     * getConversation may still finish the host if the conversation is gone.
     */
    @Override
    public void release() {
        super.release();
        if (getConversation() != null) {
            getConversation().stopPendingCollection();
            getConversation().clearUnreadCounts();
        }
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        if (voiceView != null) {
            voiceView.release();
        }
    }

    private PopupContainer giftPopup;
    private GiftViewGroup giftView;

    public PopupContainer getGiftPopup() {
        return giftPopup;
    }

    public GiftViewGroup getGiftView() {
        return giftView;
    }

    /**
     * Gifts from other users are posted as a show event on the default EventBus. The current
     * user's own gifts are not posted.
     */
    public void onGiftReceived(GiftMessage giftMessage) {
        if (!giftMessage.getSenderId().equals(UserManager.getInstance().getUserProfile().getId())) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new GiftEvents.GiftShowEvent(giftMessage));
        }
    }

    /**
     * This opens the gift panel in the same way as the gift icon, without the login check. It also
     * sets a close listener for the caller.
     */
    public void onGiftSelected(GiftViewGroup.GiftViewGroupCloseListener onClose) {
        giftView.onAttach();
        giftPopup.show();
        updateGiftState();
        giftView.setCloseListener(onClose);
    }

    /**
     * The received-gifts section is shown only when the current user owns the studio.
     */
    public void updateGiftState() {
        if (isOwnerOf(UserManager.getInstance().getUserProfile().getId())) {
            giftView.setReceivedVisible(true);
        } else {
            giftView.setReceivedVisible(false);
        }
    }

    /**
     * The popup lives on the host activity's window manager. The gift view takes studioId as it is
     * during onInit, and later setStudioId calls do not rebuild it.
     */
    private void initGift() {
        giftPopup = new PopupContainer(((Activity) getContext()).getWindowManager());
        giftView = new GiftViewGroup(getContext(), giftPopup, getStudioId());
        giftView.inflateRootView(null);
        giftPopup.setContent(giftView);
    }

    public boolean dismissGiftPopup() {
        return giftPopup.dismiss();
    }

    /**
     * This adds each item's JSON to the pending extras through appendStockExtra.
     */
    private void appendStocks(ArrayList<StudioItem> extras) {
        int size = extras.size();
        for (int i = 0; i < size; i++) {
            appendStockExtra(extras.get(i));
        }
    }

    /**
     * A null item is skipped. Otherwise its JSON is added without any de-duplication.
     */
    private void appendStockExtra(StudioItem item) {
        if (item != null) {
            pendingExtras.put(item.toJson());
        }
    }

    /**
     * This is a serialized subject debounced by 500 ms, so only the last emission in a burst of
     * typing is processed. Matching runs on the IO scheduler, and the matches are added to
     * pendingExtras on the main thread. In RxJava, an error ends the stream.
     */
    private void setupMessageStream() {
        messageSubject = io.reactivex.subjects.PublishSubject.<JSONArray>create().toSerialized();
        messageSubject.debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(extras -> extractStockExtras(extras))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(array -> appendExtras(array))
                .subscribe(array -> onStreamNext(array), throwable -> onStreamError(throwable));
    }

    private io.reactivex.subjects.Subject<JSONArray> messageSubject;

    /**
     * Before matching, the text of every type "102" extra is removed from the input, so those
     * spans are not matched again. The matcher's result is returned, and it is then added to
     * pendingExtras.
     */
    private JSONArray extractStockExtras(JSONArray extras) {
        long start = System.currentTimeMillis();
        String text = messageInput.getText().toString().trim();
        for (int i = 0; i < extras.length(); i++) {
            JSONObject object = extras.optJSONObject(i);
            if ("102".equals(object.optString("type"))) {
                text = text.replace(object.optString("text"), "");
            }
        }
        JSONArray stockExtras = MatchInfoManager.getInstance().matchText(text);
        Logger.debug(LOG_TAG, "getNewStockExtendsFromEdit: " + (System.currentTimeMillis() - start));
        return stockExtras;
    }

    /**
     * A null result from the matcher adds nothing.
     */
    private void appendExtras(JSONArray extras) throws Exception {
        if (extras != null) {
            for (int i = 0; i < extras.length(); i++) {
                pendingExtras.put(extras.get(i));
            }
        }
    }

    private static void onStreamError(Throwable e) throws Exception {

    }

    private static void onStreamNext(JSONArray array) throws Exception {

    }

    /**
     * The live pendingExtras array is emitted, not a copy.
     */
    private void emitPendingExtras() {
        messageSubject.onNext(pendingExtras);

    }

    public void hideNewMessageContainer() {
        newMessageContainer.setVisibility(View.GONE);
    }

    /**
     * The tip is built once and reused. For example, 40 rows with 6 unread sets unreadOffset and
     * newMessageAnchor to 34. The anchor is left unchanged when the list is empty.
     */
    public void showUnreadCount(int notReadCount) {
        if (newMessageTip == null) {
            newMessageTip = new NewMessageTip(getContext());
            newMessageTip.setParentView(newMessageContainer);
            newMessageTip.initialize();
            newMessageTip.getRootView().setOnClickListener(this);
            newMessageContainer.removeAllViews();
            newMessageContainer.addView(newMessageTip.getRootView());
        }
        newMessageContainer.setVisibility(View.VISIBLE);
        newMessageTip.updateMessageCount(notReadCount);
        newMessageCount = notReadCount;
        unreadOffset = getListCount() - newMessageCount;
        int listCount = getListCount();
        if (listCount > 0) {
            newMessageAnchor = listCount - newMessageCount;
        }
    }


}
