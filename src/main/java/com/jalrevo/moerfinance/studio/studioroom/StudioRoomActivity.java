package com.jalrevo.moerfinance.studio.studioroom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.chat.ChatHelper;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StudioInfo;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseLoginCallBackActivity;
import com.jalrevo.moerfinance.framework.view.PortraitTitleBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.StudioMessageDispatcher;
import com.jalrevo.moerfinance.studio.subscribe.StudioSubscribeDetailActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.pay.R;

/**
 * Hosts one studio room page under a portrait title bar. It shows the unread count of this group
 * on the back text and routes the top bar buttons.
 */
public class StudioRoomActivity extends BaseLoginCallBackActivity {

    private static final String TAG = "StudioRoomActivity";

    private StudioRoomPage roomPage;

    private StudioInfo studio;

    private PortraitTitleBar headerBar;

    private String groupId;
    /**
     * 未读消息监听器
     */
    private final StudioManager.UnreadListener unreadListener = new StudioManager.UnreadListener() {
        @Override
        public String getKey() {
            return TAG;
        }

        @Override
        public void onTotalUnread(int unreadCount) {
            // 不处理
        }

        @Override
        public void onGroupUnread(int unreadCount) {
            // Listener callbacks may come off the main thread, so the badge update is posted to
            // the UI thread.
            runOnUiThread(() -> updateUnreadBadge(unreadCount));
        }

        @Override
        public void onOtherUnread(int unreadCount) {
            // 不处理
        }

        private void updateUnreadBadge(int count) {
            // A count of zero or less leaves the previous back text unchanged; it is never reset
            // here.
            if (count > 0 && headerBar != null && headerBar.getLeftText() != null) {
                // Counts above 999 show as "999+" to keep the back label short.
                if (count > 999) {
                    headerBar.getLeftText().setText(String.format(getContext().getString(R.string.back_with_unread_count), "999+"));
                } else {
                    headerBar.getLeftText().setText(String.format(getContext().getString(R.string.back_with_unread_count), String.valueOf(count)));
                }
            }
        }
    };

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onLoginCanceled() {
    }

    @Override
    public void onLoginSucceeded() {
        super.onLoginSucceeded();
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_studio_room;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initTopBar() {
        headerBar = new StudioRoomTitleBar(this);
        headerBar.setRootView(getWindow().findViewById(R.id.top_bar));
        headerBar.setClickListener(getClickListener());
        headerBar.init();
        // The header is filled here as well as in initParams because either may run before the
        // other has headerBar or studio ready; refreshHeader returns early when the bar is null.
        refreshHeader();
        headerBar.showDivider();
        setTopBar(headerBar.getView());
    }

    public String getRoomType() {
        if (studio == null || studio.getVipConfig() == null)
            return null;
        return studio.getVipConfig().getSubscribeStatus();
    }

    public boolean isSubscribedRoom() {
        String type = getRoomType();
        // Subscribe status "1" or "2" counts as subscribed, and "1" alone means renewal. Any other
        // value, or a missing VIP config, is not subscribed.
        return "1".equals(type) || "2".equals(type);
    }

    public boolean isRenewRoom() {
        return "1".equals(getRoomType());
    }

    public boolean isVipRoom() {
        return studio != null && studio.getVipConfig() != null && studio.getVipConfig().isVipEnabled();
    }

    private void refreshHeader() {
        if (headerBar == null) return;
        if (studio != null) {
            headerBar.setBarContent("", com.jalrevo.lib.R.drawable.back,
                    studio.getOwner() == null ? studio.getName() : studio.getOwner().getNickName(),
                    R.drawable.default_portrait, getString(R.string.studio_subscribe),
                    com.caibuluo.app.R.drawable.menu_free_studio);
            if (studio.getOwner() != null &&
                    !TextUtils.isEmpty(studio.getOwner().getPortraitUrl())) {
                headerBar.getPortraitView().setVisibility(View.VISIBLE);
                ImageLoadUtils.displayDefault(studio.getOwner().getPortraitUrl(), headerBar.getPortraitView());
                LoginUtil.setStudioVipIcon(studio.getOwner().getVipType(), headerBar.getVipIconView());
            }
        } else {
            headerBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, "", "", 0);
        }

        // Owner sees settings. In a VIP room a subscriber sees renew or subscribe VIP and a
        // non-subscriber sees an empty label with the badge shown instead. A non-VIP room shows
        // plain subscribe.
        String eventButtonText = isOwnStudio() ? "设置" :
                isVipRoom() ? (isSubscribedRoom() ? (isRenewRoom() ? "续费VIP" : "订阅VIP") : "") : "订阅";
        headerBar.getRightTextView().setText(eventButtonText);
        headerBar.getRightBadgeView().setVisibility(isVipRoom() && !isSubscribedRoom() ? View.VISIBLE : View.GONE);
    }

    private boolean isOwnStudio() {
        return studio != null && studio.getOwner() != null
                && LoginUtil.isCurrentUser(studio.getOwner().getId());
    }

    @Override
    protected void initViews() {
        // roomPage is created and entered in initParams, which therefore has to run before
        // initViews.
        roomPage.inflateRootView(null);
        roomPage.init();
        FrameLayout parent = findViewById(com.caibuluo.app.R.id.activity_content);
        parent.addView(roomPage.getView());
        roomPage.handleIntent(getIntent());
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onUpdate(int type) {
    }

    @Override
    public void scrollToTop() {
        roomPage.scrollToSavedPosition();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reads the group id of the intent still set on the activity, because super.onNewIntent
        // has not run yet to take in the new one.
        String groupId = getIntent().getStringExtra("groupId");
        if (!TextUtils.isEmpty(groupId) && roomPage != null) {
            StudioMessageDispatcher.getInstance().registerListener(groupId, roomPage.getMessageListener());
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.caibuluo.app.R.id.moer_assistant:
                if (LoginUtil.checkLogin(getContext())) {
                    // 进入助手聊天
                    ChatHelper.openChat(getContext(), "100115326");
                }
                break;
            case R.id.left:
                // Before leaving, the current view releases its room info and the room is marked
                // read.
                if (roomPage.getCurrentView() != null) {
                    roomPage.getCurrentView().chatView.release();
                    roomPage.markRoomRead();
                }
                finish();
                break;
            case R.id.right:
                if (roomPage.checkLoginAndEnter(groupId)) {
                    Intent subscribeIntent = new Intent(getContext(), StudioSubscribeDetailActivity.class);
                    subscribeIntent.putExtra("groupId", roomPage.getRoomId());
                    startActivity(subscribeIntent);
                } else {
                    EventTracker.onEvent(getContext(), EventIds.STUDIO_SUBSCRIBE);
                }
                break;
            case R.id.middle:
            case androidx.room.R.id.title:
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                String theId = roomPage.getRoomOwnerId();
                // Without an owner id the tap does nothing.
                if (TextUtils.isEmpty(theId)) return;
                intent.putExtra("theId", theId);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean initParams() {
        // Kept across calls so a repeated initParams does not replace the page.
        if (roomPage == null) {
            roomPage = new StudioRoomPage(getContext());
        }
        groupId = getIntent().getStringExtra("groupId");
        if (groupId != null) {
            ChatSession chat = StudioManager.getInstance().findChat(groupId);
            // A cached chat of type "1" is used as the studio. Otherwise the current room is used
            // when its id matches. Failing both, entry is refused.
            if (chat != null && "1".equals(chat.getType())) {
                studio = chat.getStudioInfo();
            } else if (StudioManager.getInstance().getCurrentRoom() != null &&
                    groupId.equals(StudioManager.getInstance().getCurrentRoom().getId())) {
                studio = StudioManager.getInstance().getCurrentRoom().getStudioInfo();
            } else {
                studio = null;
            }
        }
        if (studio != null) {
            if (roomPage != null) {
                roomPage.enterRoom(groupId, studio, getIntent());
            }
            refreshHeader();
            return true;
        } else {
            ToastUtils.showShort(R.string.enter_studio_fail);
            // Returning false with a toast reports that the room could not be entered.
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        roomPage.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigChanged(boolean fg, int top) {
        if (roomPage != null) {
            roomPage.onPermissionRequestResult(fg, top);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while a room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Added in onCreate and removed in onDestroy, so the listener lives as long as the
        // activity.
        StudioManager.getInstance().addListener(unreadListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /** Back from the album: the pictures chosen there are sent into the room. */
    @Override
    protected void onResume() {
        super.onResume();
        if (roomPage != null && roomPage.getCurrentView() != null) {
            roomPage.getCurrentView().chatView.sendPendingImages();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StudioManager.getInstance().removeListener(unreadListener);
    }

    @Override
    public void onBackPressed() {
        // The current room view may consume back, for example to close an inner panel; only
        // otherwise does the activity finish.
        if (roomPage.getCurrentView() != null
                && roomPage.getCurrentView().handleBackPressed()) return;
        finish();
    }
}
