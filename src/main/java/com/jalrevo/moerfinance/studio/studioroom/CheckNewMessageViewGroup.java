/*
 * Polls one studio room for new messages with a single shared query object. The first attach calls
 * loadLastTime, which gets a cached or fetched last time, steps it back ten seconds and builds the
 * query through startQuery. Task 269484051 then loads the room's conversation messages with that
 * query, and onDataReady passes the query to the subclass, or starts loadLastTime again while no
 * query exists. Message-listener callbacks and bus refresh events keep the query's last message id
 * and timestamp current. scheduleNextCheck queues a handler message that reruns loadLastTime ten
 * seconds later, and bus registration follows view attach and detach.
 */
package com.jalrevo.moerfinance.studio.studioroom;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.studio.MessageNetworkHelper;
import com.jalrevo.moerfinance.core.studio.NewMessageQuery;
import com.jalrevo.moerfinance.event.BusEvent;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.studio.StudioMessageDispatcher;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定时检查直播间的新消息
 */
public abstract class CheckNewMessageViewGroup extends BaseViewGroup implements StudioMessageDispatcher.MessageListener {

    private static final String TAG = "CheckNewMessageViewGroup";

    /**
     * Null until the first startQuery; runTask, the refresh event and both listener callbacks act
     * only once it is set, and nothing here resets it to null.
     */
    private NewMessageQuery messageQuery;

    /**
     * Handler message code built from the tag's hash, so scheduleNextCheck, startQuery and
     * handleMessage all refer to the same pending check.
     */
    private final int checkMessageWhat = Math.abs(TAG.hashCode()) + 3012;

    public CheckNewMessageViewGroup(Context context) {
        super(context);
    }

    public abstract void onQueryReady(NewMessageQuery messageQuery);

    public abstract String getRoomId();

    /**
     * Only the first call builds the query; later calls are ignored even with another timestamp. A
     * queued delayed check is cancelled before the poll task runs at once.
     */
    public void startQuery(String minTimestamp) {
        if (messageQuery == null) {
            getHandler().removeMessages(checkMessageWhat);
            messageQuery = new NewMessageQuery(minTimestamp);
            runTask(269484051);
        }
    }

    public void loadLastTime() {
        // The start time is ten seconds before the returned time: "5000000" gives "4990000". An
        // empty or non-numeric result falls back to the current time minus ten seconds. Because
        // startQuery ignores repeat calls, this has effect only before a query exists.
        MessageNetworkHelper.loadCachedOrFetch(new MessageNetworkHelper.MessageCallback() {
            @Override
            public void onResult(String millis) {
                if (TextUtils.isEmpty(millis)) {
                    startQuery(String.valueOf(System.currentTimeMillis() - 10000L));
                } else {
                    try {
                        long last = Long.parseLong(millis);
                        startQuery(String.valueOf(last - 10000L));
                    } catch (NumberFormatException e) {
                        startQuery(String.valueOf(System.currentTimeMillis() - 10000L));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polls again as soon as the view resumes; runTask does nothing until a query exists.
        runTask(269484051);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> result = new ArrayList<>();
        // Polls every 10000 ms under the same id that runTask and onDataReady check.
        result.add(new RequestTask(269484051, 10000));
        return result;
    }

    @Override
    public void runTask(int taskId) {
        switch (taskId) {
            case 269484051:
                if (messageQuery != null) {
                    // The query carries the start timestamp and last message id that the callbacks
                    // below keep updating.
                    MessageNetworkHelper.loadConversationMessages(getContext(), getRoomId(), messageQuery);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataReady(int taskId) {
        switch (taskId) {
            case 269484051:
                // No query yet means no start time has been loaded, so loadLastTime builds one and
                // startQuery runs the task again.
                if (messageQuery == null) {
                    loadLastTime();
                } else {
                    onQueryReady(messageQuery);
                }
                break;
        }
    }

    public static class RefreshEvent implements BusEvent {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        if (messageQuery != null) {
            // The returned millis replace the query's timestamp when the fetch completes.
            MessageNetworkHelper.fetchAllConversations(new MessageNetworkHelper.MessageCallback() {
                @Override
                public void onResult(String millis) {
                    messageQuery.updateTimestamp(millis);
                }
            });
        }
    }

    @Override
    public void onNewMessage(StudioMessage msg) {
        // New and updated messages both move the query's last message id forward.
        if (messageQuery != null)
            messageQuery.updateLastMessageId(msg.getMsgId());
    }

    @Override
    public void onMessageUpdated(StudioMessage msg) {
        if (messageQuery != null)
            messageQuery.updateLastMessageId(msg.getMsgId());
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The check message restarts loadLastTime; every other message goes to the base handler.
        if (msg.what == checkMessageWhat) {
            loadLastTime();
            return true;
        }
        return super.handleMessage(msg);
    }

    public void scheduleNextCheck() {
        // Removing first keeps at most one check queued, always ten seconds after the latest call.
        getHandler().removeMessages(checkMessageWhat);
        getHandler().sendEmptyMessageDelayed(checkMessageWhat, 10000L);
    }

    @Override
    public void onViewAttached(View v) {
        super.onViewAttached(v);
        // EventBus refuses a second register of the same subscriber, so repeated attaches check
        // first; detach undoes it the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first attach starts the poll: the last time builds the query.
        if (messageQuery == null) {
            loadLastTime();
        }
    }

    @Override
    public void onViewDetached(View v) {
        super.onViewDetached(v);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
