package com.jalrevo.moerfinance.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.feedback.FeedbackUtils;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.conversation.RoomChatSession;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.event.group.ClearChatEvent;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.mainpage.content.message.list.UserTypeTipView;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.studio.StudioMessageCenter;
import com.jalrevo.moerfinance.studio.chat.ChatMessageAgency;
import com.jalrevo.moerfinance.studio.chat.MessageNotifier;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.conversation.ConversationManager;
import com.jalrevo.moerfinance.studio.helper.MessageUploader;
import com.jalrevo.moerfinance.studio.studioroom.VoicePlayer;
import com.jalrevo.moerfinance.studio.studioroom.view.CommunicationView;
import com.jalrevo.pay.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OneToOneChatActivity extends BaseActivity {

    public static final int MAX_MESSAGE_THRESHOLD = 11;
    private static final int MAX_UNREAD_DISPLAY = 999;
    private static String LOG_TAG = "OneToOneChatActivity";

    private String groupId;
    private CommunicationView chatView;
    private ChatSession chat;
    private InputMethodManager inputMethodManager;
    private TextView titleView, unreadCountView;
    private LinearLayout articleContent;
    private TextView groupArticleTitle;
    private boolean screeningEnabled;
    private ImageView screeningIcon;
    private UserTypeTipView userTypeTipView;
    private FrameLayout userTypeTipContainer;
    private boolean isSpecialUser;
    private GroupChatLoader chatEntryLoader;
    private final StudioManager.UnreadListener unreadListener = new StudioManager.UnreadListener() {
        @Override
        public void onOtherUnread(final int count) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(count > 0 && unreadCountView != null) {
                        if(count > MAX_UNREAD_DISPLAY) {
                            unreadCountView.setText(String.format(getContext().getString(R.string.back_with_unread_count), "999+"));
                        } else {
                            unreadCountView.setText(String.format(getContext().getString(R.string.back_with_unread_count), String.valueOf(count)));
                        }
                    }
                }
            });
        }

        @Override
        public void onGroupUnread(int count) {
        }

        @Override
        public String getKey() {
            return LOG_TAG;
        }

        @Override
        public void onTotalUnread(int count) {
        }
    };


    private final MessageNotifier.Listener studioMessageListener = new MessageNotifier.Listener() {
        @Override
        public void onMessage(StudioMessage message) {
            if(message != null && !TextUtils.isEmpty(groupId) && groupId.equals(message.getConversationId())) {
                if(chatView != null) {
                    chatView.scheduleRefresh();
                }
            }
        }

        @Override
        public void onSendFailed(StudioMessage message, int errorCode, String errorMessage) {
            if(chatView != null) {
                chatView.scheduleRefresh();
            }
        }

        @Override
        public void onSendProgress(StudioMessage message, int errorCode, String errorMessage) {
        }
    };
    private String showType = "5";

    private int pendingMessageCount = 0;
    public final StudioMessageCenter.Listener chatListener = new StudioMessageCenter.Listener() {
        @Override
        public void onMessageReceived(StudioMessage message) {
            chat = StudioManager.getInstance().getOrLoadChat(groupId);

            int type = message.getShowType();
            if (type == 5 || type == 6) {
                pendingMessageCount++;
                refreshChatView();
            }
        }

        @Override
        public void onMessageRemoved(StudioMessage message) {
        }
    };

    private void refreshChatView() {
        if (chatView != null) {
            if (pendingMessageCount != 0) {
                updatePendingCount();
            }

            chatView.loadMessages();
        }
    }

    /**
     * The poll of the chat's new messages (GroupChatView): reloads after a gap, else shows how
     * many new messages came (the chat lists the history messages, where the poll adds them) and
     * reloads to show them.
     */
    public void onUnreadCountChanged(com.jalrevo.moerfinance.core.studio.NewMessageQuery counts) {
        if (chatView == null || counts == null) {
            return;
        }
        if (counts.isNeedRefresh()) {
            chatView.loadMessages();
        } else if (counts.getNewHistoryMessageCount() > 0) {
            chatView.showNewMessageTip(counts.getNewHistoryMessageCount());
            chatView.loadMessages();
        }
    }

    public void updatePendingCount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatView.showNewMessageTip(pendingMessageCount);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_group_chat;
    }

    @Override
    protected View getCustomView() {
        return null;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void handleRequest(int id) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left:
                finish();
                break;
            case com.caibuluo.app.R.id.screening_icon:
                screeningEnabled = !screeningEnabled;
                chatView.setFilterByUser(screeningEnabled);
                screeningIcon.setSelected(screeningEnabled);
                break;
            case com.caibuluo.app.R.id.details_icon:
                Intent i = new Intent(getContext(), OneToOneChatDetailActivity.class);
                i.putExtra("groupId",groupId);
                startActivity(i);
                break;
            case com.caibuluo.app.R.id.article_content:
                FlutterRouter.openArticleDetail(getContext(), (String) v.getTag());
                break;
        }
    }

    public void showMessage(StudioMessage message) {
        if (message != null) {
            chatView.getConversation().addMessage(message);
            chatView.scheduleRefresh();
        }
    }

    public void hideSoftInput() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        int mode = getWindow().getAttributes().softInputMode;
        if (mode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            View localView = getCurrentFocus();
            if (localView != null) {
                inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void setActiveChat(String chatId) {
        ChatMessageAgency.getInstance().subscribe(chatId);
        StudioManager.getInstance().setCurrentStudioId(chatId);
    }

    private void resetActiveChat() {
        ChatMessageAgency.getInstance().subscribe("");
    }

    private void resetCurrentChat() {
        StudioManager.getInstance().setCurrentStudioId("");
    }

    private void clearUnreadCount(final String chatId) {
        StudioManager.getInstance().clearUnread(chatId);
    }

    @Override
    protected void initTopBar() {
        unreadCountView = (TextView) findViewById(R.id.left_text);
        titleView = (TextView) findViewById(androidx.room.R.id.title);
        titleView.setText(getChatTitle());
        findViewById(R.id.left).setOnClickListener(getClickListener());
        screeningIcon = (ImageView) findViewById(com.caibuluo.app.R.id.screening_icon);
        screeningIcon.setOnClickListener(getClickListener());
        findViewById(com.caibuluo.app.R.id.details_icon).setOnClickListener(getClickListener());
        setTopBar(findViewById(R.id.top_bar));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String groupId = getIntent().getStringExtra("groupId");
        if(!TextUtils.isEmpty(groupId)) {
            StudioMessageCenter.getInstance().unregister(groupId, chatListener);
        }
        super.onNewIntent(intent);
        if(!TextUtils.isEmpty(this.groupId)) {
            StudioMessageCenter.getInstance().register(this.groupId, chatListener);
        }
    }

    @Override
    protected boolean initParams() {
        groupId = getIntent().getStringExtra("groupId");
        showType = getIntent().getStringExtra("show_type");
        if (TextUtils.isEmpty(showType)) {
            showType = isGroupChat() ? "3" : "5";
        }

        if(groupId != null) {
            loadChatInfo(groupId);
            chat = StudioManager.getInstance().getOrLoadChat(groupId);
            if (chat == null) {
                return false;
            }
            if (chat instanceof RoomChatSession && getIntent().hasExtra("blacklisted")) {
                ((RoomChatSession) chat).setInBlack(getIntent().getBooleanExtra("blacklisted", false));
            }
            if (chat.getUser() == null) {
                // A chat not in the cache yet is with the user of its id until its info comes
                // (GroupChatLoader names that user).
                com.jalrevo.moerfinance.core.studio.data.StudioUser peer = new com.jalrevo.moerfinance.core.studio.data.StudioUser();
                peer.setId(groupId);
                chat.setStudioUser(peer);
            }

            if (LoginUtil.isLogin()) {
                // the user's own record of the chat, which sending checks (SendMessageChecker), as a studio room loads it
                StudioManager.getInstance().loadMember(groupId, UserManager.getInstance().getUserProfile().getId(),
                        new StudioManager.RoomCallback() {
                        });
            }

            if(chatEntryLoader != null) {
                chatEntryLoader.setGroupId(groupId);
            }
            if(chatView != null) {
                chatView.setStudioId(groupId);
                chatView.setShowType(Integer.parseInt(showType));
                chatView.setStudioId(groupId);
            }
            if(titleView != null) {
                titleView.setText(getChatTitle());
            }
            isSpecialUser = "61".equals(chat.getGroupType());
            return true;
        }
        return false;
    }

    /** Whether the chat is a group's (group mode, group messages, show type 3) rather than a private letter. */
    protected boolean isGroupChat() {
        return false;
    }

    /** The top bar's title: the other user's name. */
    protected String getChatTitle() {
        return chat.getUser().getNickName();
    }

    protected void loadChatInfo(final String groupId) {
        UserManager.getInstance().requestOpenAuthority(groupId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, response.result.toString());
                try {
                    UserManager.getInstance().parseOpenAuthority(groupId, response.result.toString());
                    setChatGroup(groupId);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException serverException, String response) {
                Logger.debug(LOG_TAG, "onFailure: " + response, serverException);
            }
        });
    }

    private void setChatGroup(String groupId) {
        if (chatView != null) {
            chatView.setStudioId(groupId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chatView != null) {
            chatView.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initContentView() {
        chatView = new CommunicationView(getContext());
        chatView.setGroupMode(isGroupChat());
        chatView.setHistoryEnabled(false);
        chatView.setParentView((ViewGroup) null);
        chatView.setStudioId(groupId);
        chatView.initialize();
        chatView.setPersonalLetter(isSpecialUser);
        chatView.setCouponVisibility(LoginUtil.isVipUser() ? View.VISIBLE : View.GONE);
        chatView.setChatType(isGroupChat() ? StudioMessage.ChatType.GroupChat : StudioMessage.ChatType.Chat);
        chatView.setShowType(Integer.parseInt(showType));
        if (getIntent().getBooleanExtra("is_leave_message", false)) {
            chatView.focusInput();
        }
        FrameLayout contentContainer = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content);
        contentContainer.addView(chatView.getView());

        chatEntryLoader = new GroupChatLoader(getContext());
        chatEntryLoader.setGroupId(groupId);
        chatEntryLoader.setRootView(contentContainer);
        chatEntryLoader.setListener(new GroupChatLoader.OnChatLoadedListener() {
            @Override
            public void onChatLoaded(ChatSession chatSession) {
                if(chat == null) {
                    chat = chatSession;
                    return;
                }
                if (chat.getChatData() == null) {
                    chat.setChatData(chatSession.getChatData());
                }
                if (chat instanceof RoomChatSession && chatSession instanceof RoomChatSession) {
                    ((RoomChatSession) chat).setPeerInfo(((RoomChatSession) chatSession).getPeerInfo());
                    ((RoomChatSession) chatSession).setInBlack(((RoomChatSession) chat).isInBlack());
                }
                if(titleView != null) {
                    chat.getUser().setNickName(chatSession.getUser().getNickName());
                    titleView.setText(getChatTitle());
                }
            }
        });
        chatEntryLoader.onAttach();

        groupArticleTitle = (TextView) findViewById(com.caibuluo.app.R.id.group_article_title);
        articleContent = (LinearLayout) findViewById(com.caibuluo.app.R.id.article_content);
        articleContent.setOnClickListener(getClickListener());

        userTypeTipContainer = (FrameLayout) findViewById(com.caibuluo.app.R.id.user_type_tip_container);
        userTypeTipView = new UserTypeTipView(getContext());
        userTypeTipView.setParentView(null);
        userTypeTipView.onAttach();
        userTypeTipContainer.addView(userTypeTipView.getView());
        userTypeTipContainer.setVisibility(View.GONE);

        setChatGroup(groupId);
    }

    @Override
    protected void loadData() {
        if (LoginUtil.isVipUser()) {
            loadPurchasedArticle();
        }
        int count = chat.getUnreadCount();
        if (count > MAX_MESSAGE_THRESHOLD) {
            chatView.showUnreadCount(count);
        }

        clearUnreadCount(groupId);
        checkSpecialGroupLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StudioMessageCenter.getInstance().register(groupId, chatListener);

        MessageNotifier.getInstance().addListener(studioMessageListener);
        StudioManager.getInstance().addListener(unreadListener);
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        setActiveChat(groupId);
        resumeChatView();
    }

    @Override
    protected void onPause() {

        super.onPause();
        resetActiveChat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        chatView.onPause();
        chatView.onHostResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetCurrentChat();
        ChatMessageAgency.getInstance().unsubscribe(groupId);
        if(!TextUtils.isEmpty(groupId)) {
            StudioMessageCenter.getInstance().unregister(groupId, chatListener);
            clearUnreadCount(groupId);
        }
        StudioManager.getInstance().removeListener(unreadListener);
        MessageNotifier.getInstance().removeListener(studioMessageListener);
        VoicePlayer.getInstance().stop();
        ImageUtils.clearSelectedPaths();
        if(chatView != null) {
            chatView.release();
        }
        persistLastMessage();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClearChatEvent event) {
        if(event.getGroupId().equals(chatView.getStudioId())) chatView.runTask(269484070);
    }

    private void persistLastMessage() {
        if(TextUtils.isEmpty(groupId)) {
            return;
        }

        StudioMessage studioMessage = ConversationManager.getInstance().getConversation(groupId).getLastMessage();
        if(studioMessage == null) {
            return;
        }
        if(studioMessage.getDeliveryStatus() == StudioMessage.Status.INPROGRESS) {
            MessageUploader.getInstance().cancel(studioMessage.getMsgId());
        }
        StudioManager.getInstance().getOrLoadChat(groupId).addMessage(studioMessage);
    }

    private void resumeChatView() {
        if(chatView != null) {
            chatView.onResume();
        }
    }

    private void loadPurchasedArticle() {
        ArticleManager.getInstance().requestRecentBuyArticles(groupId, UserManager.getInstance().getUserProfile().getId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, response.result.toString());
                try {
                    Article article = ArticleManager.getInstance().parseArticle(response.result.toString());
                    if (article != null && !TextUtils.isEmpty(article.getArticleId())) {
                        articleContent.setVisibility(View.VISIBLE);
                        articleContent.setTag(article.getArticleId());
                        groupArticleTitle.setText(String.format(getContext().getString(R.string.buy_your_article), article.getTitle()));
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException serverException, String response) {
                Logger.debug(LOG_TAG, "onFailure: " + response, serverException);
            }
        });

    }

    private void checkSpecialGroupLogin() {
        if("100115326".equals(groupId) && !LoginUtil.isCurrentUser("100115326")) {
            FeedbackUtils.upload(getContext());
        }
    }
}
