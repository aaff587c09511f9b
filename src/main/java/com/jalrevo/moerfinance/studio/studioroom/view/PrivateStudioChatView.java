/*
 * Chat screen for a private studio, built on BaseChatView. onInit sets up the pull-to-refresh
 * list, its adapter, the scroll listener and the input hint. All history traffic goes through one
 * request id, 269484058. loadLatestHistory asks MessageNetworkHelper for the newest messages under
 * that id, and getTasks registers the id. loadMessages rebuilds and sorts the conversation's
 * messages, then notifies the same id. Both paths end in onDataReady, which refreshes the list and
 * restores the selection, either to the anchored message or to the bottom.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.couponcard.FoundCouponCardActivity;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.studio.MessageNetworkHelper;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.studioroom.adapter.StudioMessageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivateStudioChatView extends BaseChatView {
    private static final String TAG = "privateStudioChatView";

    public PrivateStudioChatView(Context context) {
        super(context);
    }

    @Override
    public StudioMessage.ChatType getChatType() {
        return StudioMessage.ChatType.ChatRoom;
    }

    /**
     * Handles the send and coupon-card taps here and passes every other id to BaseChatView. Each
     * branch, the default included, ends with the scroll to the last list row below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                sendInputMessage();
                break;
            case R.id.coupon_card_container:
                // Marking the card viewed can throw RemoteException. That is only printed, so the
                // badge is still hidden and the coupon screen still opens.
                try {
                    SpManager.getInstance().getUserPreferences().markCouponCardViewed();
                } catch (android.os.RemoteException e) {
                    e.printStackTrace();
                }
                bottomArea.hideCouponCardBadge();
                Intent intent = new Intent(getContext(), FoundCouponCardActivity.class);
                // The extras flag the coupon screen as opened from a private letter and pass this
                // studio's id under the key "groupId".
                intent.putExtra("is_private_letter", true);
                intent.putExtra("groupId", getStudioId());
                getContext().startActivity(intent);
                break;
            default:
                super.onClick(v);
                break;
        }
        // The target is the adapter count minus one, the last row of the list as it stands after
        // the click was handled.
        getMessageListView().scrollToPosition(getMessageListView().getRefreshableView().getCount() - 1);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Order matters here. The adapter is attached before scrollToBottom, and the list gets its
        // mode before messageListContainer adds it.
        getMessageListView().getRefreshableView().setDividerHeight(0);
        getMessageListView().setAdapter(getMessageAdapter(getContext()));
        scrollToBottom();
        showPhotoDialog();
        setupRefresh(String.valueOf(getChatMode()));
        setScrollListener();
        // With PULL_FROM_START, only a pull at the top end of the list starts the refresh set up
        // by setupRefresh.
        getMessageListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        messageListContainer.addView(getMessageListView());
        messageInput.setHint(com.jalrevo.pay.R.string.private_studio_message_input_hint);
        // The cast fixes the static type of the null argument, which decides which
        // setupTextWatchers signature the call binds to.
        setupTextWatchers((StudioMessage.ChatType) null);
    }

    @Override
    public void setStudioId(String id) {
        super.setStudioId(id);
    }

    @Override
    protected void onSendPrivateMessage() {
        super.onSendPrivateMessage();
    }

    @Override
    protected void initBottomArea() {
        super.initBottomArea();
        // The bottom area is turned off right after the base setup and then refreshed, so its
        // views show the disabled state.
        bottomArea.setBottomAreaEnabled(false);
        bottomArea.refreshBottomArea();
    }

    @Override
    public void onHostResume() {
        super.onHostResume();

        // A new history load happens only when StudioManager says this studio's history is to be reloaded.
        // Clearing anchorMessage first means the next progress callback selects the list end
        // instead of an old anchor.
        if (StudioManager.getInstance().shouldReloadHistory(getStudioId())) {
            anchorMessage = null;
            loadLatestHistory();
        }
    }

    @Override
    public StudioMessageAdapter getMessageAdapter(Context context) {
        return super.getMessageAdapter(context);
    }

    @Override
    protected void clearConversationMessages() {
        getConversation().clearMessages();
    }

    /**
     * Fetches the 20 newest history messages before the current time and tags the result with
     * request id 269484058, which onDataReady then handles.
     */
    public void loadLatestHistory() {
        MessageNetworkHelper.loadMessageHistory(getContext(),
                getStudioId(),
                String.valueOf(getChatMode()),
                String.valueOf(System.currentTimeMillis()),
                20,
                269484058);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> requestList = new ArrayList<ListItem>();
        // Registers 269484058 so that onDataReady is called for this request.
        requestList.add(new RequestTask(269484058, 0));
        return requestList;
    }

    @Override
    public void onDataReady(int taskId) {
        // Any other task id is ignored. refreshMessages(true) runs first, so getMessages and
        // getAnchorIndex reflect the new data. With no anchor (-1) the selection goes to
        // getMessages().size(), for example position 20 for twenty messages, which is the bottom
        // end. Otherwise it returns to the anchored index.
        if (taskId == 269484058) {
            refreshMessages(true);
            if (getAnchorIndex() == -1) {
                getMessageListView().getRefreshableView().setSelection(getMessages().size());
            } else {
                getMessageListView().getRefreshableView().setSelection(getAnchorIndex());
            }
        }
    }

    private void setScrollListener() {
        getMessageListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // NOOP
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom counts as reached when the last visible position equals the message
                // count. For example, first 11 plus 10 visible minus 1 gives 20, which matches 20
                // messages, so the new-message tip is hidden.
                if (firstVisibleItem + visibleItemCount - 1 == getMessages().size()) {
                    // Scroll to bottom
                    hideNewMessageTip();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Base resume work runs only for studio members, but unread state is cleared on every
        // resume.
        if (isStudioMember()) {
            super.onResume();
        }
        clearUnread();
    }

    @Override
    public void onPause() {
        // Pausing only schedules a delayed refresh here.
        delayedRefresh();
    }

    @Override
    public void onMessageUpdated() {
        // A message update only schedules a refresh; the redraw itself happens later.
        scheduleRefresh();
    }

    @Override
    public boolean hasPrivateStudioAccess() {
        return false;
    }

    @Override
    public void reloadMessages(boolean sort) {
        // With no conversation the current message list is left as it is. The sort holds the
        // list's own monitor, so code that synchronizes on the same list never sees it half
        // sorted.
        if (getConversation() == null) return;
        setMessages(getConversation().getMessages());

        if (sort && getMessages() != null) {
            synchronized (getMessages()) {
                Collections.sort(getMessages());
            }
        }
    }

    @Override
    public void loadMessages() {
        // Rebuilds and sorts the messages, then notifies 269484058 so onDataReady refreshes the
        // list and sets the selection.
        reloadMessages(true);
        // The adapter gets the freshly sorted list before the notification, so onDataReady works
        // on the new data.
        getMessageAdapter(getContext()).setMessages(getMessages());
        EventCenter.getInstance().notifyChanged(269484058);
    }

    @Override
    public void clearUnread() {
        // Without a chat callback, clearing unread does nothing.
        if (getChatCallback() != null)
            getChatCallback().onUnreadCleared();
    }

    /**
     * Chat mode and chat id are both 8. loadLatestHistory sends the mode as the string "8".
     */
    @Override
    public int getChatMode() {
        return 8;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_studio_view;
    }

    @Override
    public int getChatId() {
        return 8;
    }

    @Override
    public int getHistoryTaskId() {
        // This is the same id that loadLatestHistory, getTasks, onDataReady and loadMessages use.
        // Changing only one of them would stop history results from reaching onDataReady.
        return 269484058;
    }
}
