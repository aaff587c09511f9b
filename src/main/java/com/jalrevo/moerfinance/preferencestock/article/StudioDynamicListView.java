/*
 * Embeds a list of one studio's recent messages into a given root view, with no pull-to-refresh.
 * Task 268566553 runs loadMessages, which requests 10 messages for the studio and group. It parses
 * them, records the current message, merges and sorts them, and stores the result in
 * StudioManager. It then notifies with code 268566552. onDataReady for that code reads the
 * messages back from StudioManager and fills the adapter. It adds the enter-room footer once and
 * scrolls to the message whose id was set through setMessageId.
 */
package com.jalrevo.moerfinance.preferencestock.article;

import android.content.Context;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.studio.MessageNetworkHelper;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.studioroom.adapter.StudioMessageAdapter;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.api.alarm.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudioDynamicListView extends BaseViewGroup{

    private static final String TAG = "StockStudioDynamic";
    private String studioId;
    private String groupId;

    private PullToRefreshListView listView;
    private ArrayList<StudioMessage> messages;
    private StudioMessageAdapter adapter;
    private static final String PAGE_SIZE = "10";
    private String messageId;
    private TextView footerView;

    public StudioDynamicListView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        listView = new PullToRefreshListView(getContext());
        // Refresh is disabled; this list only shows what loadMessages fetched.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setDividerHeight(0);
        // A transparent selector keeps the rows from showing a highlight when they are pressed.
        listView.getRefreshableView().setSelector(R.drawable.list_selector_transparent);
        adapter = new StudioMessageAdapter(getContext());
        adapter.setActionProvider(adapterOptions);
        listView.setAdapter(adapter);
        getRootView().addView(listView);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> tasks = new ArrayList<>();
        // 268566553 starts the load in runTask, and 268566552 is the code that the load notifies
        // with so that onDataReady fills the list.
        tasks.add(new RequestTask(268566553, 0));
        tasks.add(new RequestTask(268566552, 0));
        return tasks;
    }

    @Override
    public void runTask(int what) {
        if (what == 268566553) {
            loadMessages();
        }
    }

    @Override
    public void onDataReady(int what) {
        // The field is overwritten from StudioManager for every code, but the adapter is filled
        // only for 268566552.
        messages = StudioManager.getInstance().getMessages();
        if (what == 268566552) {
            if (messages != null) {
                adapter.setMessages(messages);
                addEnterRoomFooter();
                scrollToMessage();
            }
        }
    }


    private void loadMessages() {
        // Asks for a page of 10 messages for this studio and group.
        PreferenceStockManager.getInstance().requestStudioDynamics(studioId, groupId, PAGE_SIZE, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.data.toString());
                try {
                    ArrayList<StudioMessage> newMessages = StudioManager.getInstance().getMessagesFor(response.data.toString());
                    // Runs before the merge, so it looks at the previous list; on the first load
                    // that list is null and the current message is set to null.
                    markLastRead();
                    // The merged result replaces the field, and that same list is sorted, stored
                    // in StudioManager and sent with the notification.
                    StudioDynamicListView.this.messages = StudioManager.getInstance().mergeMessages(messages, newMessages);
                    sortMessages();
                    StudioManager.getInstance().setMessages(messages);
                    // Notifying with code 268566552 leads to the onDataReady branch that fills the
                    // adapter.
                    MessageNetworkHelper.notifyMessages(studioId, messages, 268566552);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String content) {
                Logger.exception(TAG, "onFailure:" + content, error);
            }
        });
    }

    private void sortMessages() {
        if (this.messages != null) {
            synchronized (StudioDynamicListView.class) {
                // Sorts by StudioMessage's natural ordering while holding the class lock.
                Collections.sort(this.messages);
            }
        }
    }

    private void markLastRead() {
        if (this.messages == null || this.messages.isEmpty()) {
            StudioManager.getInstance().setCurrentMessage((StudioMessage) null);
            return;
        }

        // The current message is the first element of the list as it was before the merge.
        StudioManager.getInstance().setCurrentMessage(messages.get(0));
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMessageId(String studioMessageId) {
        this.messageId = studioMessageId;
    }

    private void scrollToMessage() {
        // A probe message carrying only the id; indexOf finds the matching row through
        // StudioMessage.equals.
        final StudioMessage m = new StudioMessage();
        m.setMsgId(messageId);
        // Posting delays the selection until the list has taken in the new adapter data.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // ListView positions count header views, so the header count is added to the
                // index; if the id is not found, indexOf gives -1 before that addition.
                listView.getRefreshableView().setSelection(messages.indexOf(m) + listView.getRefreshableView().getHeaderViewsCount());
            }
        });

    }

    /**
     * Called on every fill; the footer is added only the first time.
     */
    private void addEnterRoomFooter() {
        if (footerView != null) {
            return;
        }
        TextView textView = new TextView(getContext());
        // 10 dp above the text and 70 dp below it.
        textView.setPadding(0, DimenUtils.dpToPx(10), 0, DimenUtils.dpToPx(70));
        textView.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
        textView.setText(com.jalrevo.pay.R.string.enter_studio_room_to_read_more_message);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        listView.getRefreshableView().addFooterView(textView);
        footerView = textView;
    }

    /**
     * Tells the message adapter which actions are offered: editing and forwarding are allowed,
     * while deleting, recalling and speaking are not. The studio is not muted, and the status is
     * -1.
     */
    private StudioMessageAdapter.ActionAbilityProvider adapterOptions = new StudioMessageAdapter.ActionAbilityProvider() {

        @Override
        public boolean isEditable() {
            return true;
        }

        @Override
        public boolean isDeletable() {
            return false;
        }

        @Override
        public boolean isForwardable() {
            return true;
        }

        @Override
        public int getStatus() {
            return -1;
        }

        @Override
        public boolean isRecallable() {
            return false;
        }

        @Override
        public boolean isSpeakable() {
            return false;
        }

        @Override
        public boolean isMuted() {
            return false;
        }
    };
}
