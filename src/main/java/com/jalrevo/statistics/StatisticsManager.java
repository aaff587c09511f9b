/*
 * Collects statistics events in memory, saves them as a JSON cache and hands batched JSON payloads
 * to a listener for upload. The add methods first restore the stored cache in the background.
 * Then, on the main thread, they add the event, and a worker thread saves the full payload and
 * decides whether to upload. An upload request calls the handler's handleMessage directly, on the
 * caller's thread, which runs loadCache. loadCache builds the payload, records the included events
 * as pending and clears the ready flag. The ready flag stays cleared until saveEvents (after a
 * successful upload) or markReady sets it again, so only one payload is outstanding at a time.
 */
package com.jalrevo.statistics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jalrevo.statistics.strategy.UploadStrategy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager {

    private static final String TAG = "StatisticsManager";
    /**
     * The only message code ManagerHandler acts on; it routes to loadCache.
     */
    private static final int MSG_UPLOAD = 0x1f41;

    private static volatile StatisticsManager instance;
    /**
     * Holds the manager only weakly, so the handler does not keep the singleton reachable.
     */
    private final Handler handler = new ManagerHandler(Looper.getMainLooper(), this);
    private Context appContext;
    private StatisticsDataProvider dataProvider;
    /**
     * Upload gate: cleared when a payload is handed out, and set again by saveEvents, markReady,
     * or an empty payload.
     */
    private volatile boolean ready = true;
    /**
     * User of the last saved upload or restored cache; isUserChanged compares the provider's
     * current id against it.
     */
    private volatile String userId;
    private volatile String lastUploadTime;

    // 预定义的数据
    private String mac;
    /**
     * Cached device identity; when either is empty, buildPayload refetches both from the
     * provider's device info, and updateUser clears them.
     */
    private String deviceId;
    private String channel;


    /**
     * Synchronized list, but iteration and snapshots still need an explicit synchronized (events)
     * block, as buildPayload and loadCache do.
     */
    private volatile List<StatisticsEvent> events = Collections.synchronizedList(new LinkedList<StatisticsEvent>());

    private UploadStrategy strategy;
    private UploadListener uploadListener;
    /**
     * Events contained in the outstanding payload; created lazily by loadCache and removed from
     * events by saveEvents.
     */
    private List<StatisticsEvent> pendingEvents;
    private JSONObject cachedPayload;

    private StatisticsManager() {
        ready = true;
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * The null event name matches no whitelisted name here, so the first upload is decided by the
     * strategy.
     */
    public void init(Context context, UploadStrategy strategy, UploadListener listener, StatisticsDataProvider dataProvider) {
        this.appContext = context;
        this.dataProvider = dataProvider;
        this.strategy = strategy;
        setUploadListener(listener);
        uploadOnCondition(context, null);
    }

    public void setUploadListener(UploadListener listener) {
        this.uploadListener = listener;
    }

    /**
     * 上传完成后调用这个方法来保存缓存
     */
    public void saveEvents(Context context) {
        // Removes by equality only the events that were sent; events added after the snapshot stay
        // for the next payload.
        events.removeAll(pendingEvents);
        pendingEvents.clear();

        lastUploadTime = String.valueOf(System.currentTimeMillis());
        userId = dataProvider == null ? null : dataProvider.getUserId();
        JSONObject last = new JSONObject();
        try {
            last.put("last_upload_time", lastUploadTime);
            last.put("user_id", userId);
            // mac and device_id go into the last-upload record only when the sent payload carried
            // a non-empty value.
            String mac = cachedPayload.optString("mac");
            if (!TextUtils.isEmpty(mac)) {
                last.put("mac", mac);
            }
            String deviceId = cachedPayload.optString("device_id");
            if (!TextUtils.isEmpty(deviceId)) {
                last.put("device_id", deviceId);
            }
        } catch (JSONException e) {
            // 不会发生
        }
        StatisticsStorage.getInstance().saveLastUpload(context, last.toString());
        ready = true;
    }

    public void markReady() {
        this.ready = true;
    }

    /**
     * Runs under the manager's lock and then the list's lock; buildPayload takes the manager lock
     * again, which is reentrant.
     */
    private synchronized void loadCache(Context context) {
        if (ready) {
            ready = false;
            List<StatisticsEvent> snapshot;
            // Holds the list lock so the payload and the pending snapshot contain the same events.
            synchronized (events) {
                cachedPayload = buildPayload();
                snapshot = new ArrayList<>(events);
            }
            // "[]" is how an empty JSONArray prints, so a payload with no events reopens the gate
            // and tries to restore events from storage instead of calling the listener.
            if (TextUtils.isEmpty(cachedPayload.optJSONArray("event").toString()) ||
                    "[]".equals(cachedPayload.optJSONArray("event").toString())) {
                ready = true;
                loadEventsAsync(context);
                return;
            }
            if (pendingEvents == null) {
                pendingEvents = new ArrayList<>();
            }
            // Appends rather than replaces, so the snapshot adds to pendingEvents whatever it
            // already holds.
            pendingEvents.addAll(snapshot);
            // The stored cache keeps last_upload_time, but the payload given to the listener omits
            // it.
            cachedPayload.remove("last_upload_time");
            if (uploadListener != null) {
                uploadListener.onPayloadBuilt(cachedPayload.toString());
            }
        }
    }

    /**
     * Starts from the provider's full device-info object when mac or deviceId is missing
     * (unparseable info leaves an empty object), else from the cached pair. A JSONException stops
     * adding keys and returns what was put so far.
     */
    private synchronized JSONObject buildPayload() {
        JSONObject payload = new JSONObject();
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(deviceId)) {
            if (dataProvider != null) {
                try {
                    // 以设备信息作为上传数据的基础
                    payload = new JSONObject(dataProvider.getDeviceInfo());
                    mac = payload.optString("mac");
                    deviceId = payload.optString("device_id");
                } catch (JSONException e) {
                }
            }
        }else{
            try {
                payload.put("mac", mac);
                payload.put("device_id", deviceId);
            } catch (JSONException e) {
            }
        }

        if (TextUtils.isEmpty(channel)) {
            // The channel is cached once found; the default channel below is written only into the
            // payload, so it is asked for again on each build.
            channel = dataProvider == null ? null : dataProvider.getChannel();
        }

        if (TextUtils.isEmpty(userId)) {
            userId = dataProvider == null ? null : dataProvider.getUserId();
        }
        try {
            payload.put("last_upload_time", lastUploadTime == null ? "" : lastUploadTime);
            payload.put("user_id", userId);
            if (TextUtils.isEmpty(channel)) {
                payload.put("channel", dataProvider == null ? null : dataProvider.getDefaultChannel());
            } else {
                payload.put("channel", channel);
            }
            payload.put("version", dataProvider.getVersion());
            payload.put("source", "android");
            JSONArray jsonArray = new JSONArray();
            synchronized (events) {
                // Null entries are skipped; each event is serialized by its own toJson.
                for (StatisticsEvent e : events) {
                    if (e != null) {
                        jsonArray.put(e.toJson());
                    }
                }
            }
            payload.put("event", jsonArray);
        } catch (JSONException e) {
        }
        return payload;
    }

    /**
     * 从缓存恢复事件到内存
     */
    private synchronized void restoreEvents(String cache) {
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        JSONObject jo;
        try {
            jo = new JSONObject(cache);
        } catch (JSONException e) {
            return;
        }
        lastUploadTime = jo.optString("last_upload_time");
        userId = jo.optString("user_id");
        JSONArray array = jo.optJSONArray("event");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject one = array.optJSONObject(i);
            // The provider turns each stored object back into an event; results that are null or
            // have an empty name are dropped.
            StatisticsEvent cacheEvent = dataProvider.parseEvent(one);
            if (cacheEvent == null || TextUtils.isEmpty(cacheEvent.getName())) {
                continue;
            }
            events.add(cacheEvent);
        }
    }

    /**
     * 数据结构
     * 1. 渠道
     * 2. 版本
     * 3. lastUploadTime 上次上传时间
     * 4. 用户id
     * 5. 事件
     * 6. mac
     */

    public void addEvent(final StatisticsEvent event) {
        // Uses the context given to init; the event gets its time stamp when it is added here,
        // after the restore, not when this method was called.
        final Context context = appContext;
        new AsyncTask<Context, Void, String>() {
            @Override
            protected String doInBackground(Context... contexts) {
                // Restoring before adding matters: loadEventsIfEmpty restores only into an empty
                // list, so adding first would skip the stored cache.
                if (events.size() == 0) {
                    loadEventsIfEmpty(contexts[0]);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String r) {
                // A pending user switch uploads the existing events before this event joins the
                // list.
                uploadIfNeeded(context);
                String now = String.valueOf(System.currentTimeMillis());
                dataProvider.initEventTime(event, now);
                events.add(event);
                uploadInBackground(context, event.getName());
            }
        }.execute(context);
    }

    public void addNamedEvent(Context context, final String eventName) {
        final Context con = context.getApplicationContext();
        new AsyncTask<Context, Void, String>() {
            @Override
            protected String doInBackground(Context... contexts) {
                if (events.size() == 0) {
                    loadEventsIfEmpty(contexts[0]);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String r) {
                uploadIfNeeded(con);
                final String now = String.valueOf(System.currentTimeMillis());
                // Looks for an equal event built from the same name. If found, the provider
                // updates it in place instead of adding a duplicate; otherwise a second new event
                // is created and appended.
                int index = events.indexOf(dataProvider.createEvent(eventName, now));
                if (index != -1) {
                    final StatisticsEvent event = events.get(index);
                    dataProvider.updateEvent(event, now);
                } else {
                    events.add(dataProvider.createEvent(eventName, now));
                }
                uploadInBackground(con, eventName);
            }
        }.execute(con);

    }

    public void addKeyedEvent(Context context, final String eventName, final String key) {
        final Context con = context.getApplicationContext();
        new AsyncTask<Context, Void, String>() {
            @Override
            protected String doInBackground(Context... contexts) {
                if (events.size() == 0) {
                    loadEventsIfEmpty(contexts[0]);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String r) {
                uploadIfNeeded(con);
                String now = String.valueOf(System.currentTimeMillis());
                // Keyed events are always appended, never merged with an existing one.
                events.add(dataProvider.createKeyedEvent(eventName, key, now));
                uploadInBackground(con, eventName);
            }
        }.execute(con);

    }

    private void uploadIfNeeded(Context context) {
        if (ready) {
            // buildPayload keeps the stored userId while it is non-empty, so this payload still
            // carries the previous user's id; the switch remains detected until saveEvents stores
            // the new id.
            if (isUserChanged()) {
                if (getHandler().hasMessages(MSG_UPLOAD)) {
                    return;
                }
                final Message message = getHandler().obtainMessage(MSG_UPLOAD);
                message.obj = context;
                getHandler().handleMessage(message);
            }
        }
    }

    private void uploadInBackground(final Context context, final String eventName) {
        // Runs on a new thread, so when an upload follows, loadCache and the listener callback run
        // on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveCache(context);
                uploadOnCondition(context, eventName);
            }
        }).start();
    }

    private void uploadOnCondition(Context context, String eventName) {
        if (ready) {
            boolean upload = true;
            // Whitelisted event names skip the strategy and upload whenever the gate is open.
            if (!isEventWhitelisted(eventName)) {
                upload = shouldUploadByStrategy(context);
            }
            if (upload) {
                if (getHandler().hasMessages(MSG_UPLOAD)) {
                    return;
                }
                final Message message = getHandler().obtainMessage(MSG_UPLOAD);
                message.obj = context;
                getHandler().handleMessage(message);
            }
        }
    }

    private boolean isEventWhitelisted(String eventName) {
        return dataProvider != null
                && dataProvider.getWhitelistEvents() != null
                && dataProvider.getWhitelistEvents().contains(eventName);
    }

    /**
     * Skips the whitelist and the strategy but still respects the ready gate.
     */
    public void uploadNow(Context context) {
        if (ready) {
            if (getHandler().hasMessages(MSG_UPLOAD)) {
                return;
            }
            Message message = getHandler().obtainMessage(MSG_UPLOAD);
            message.obj = context;
            getHandler().handleMessage(message);
        }
    }

    private synchronized void loadEventsAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadEventsIfEmpty(context);
            }
        }).start();
    }

    private synchronized void loadEventsIfEmpty(Context context) {
        if (events.size() == 0) {
            restoreEvents(StatisticsStorage.getInstance().readCache(context));
        }
    }

    private synchronized void saveCache(Context context) {
        // Saves the full payload, including last_upload_time and every event, in the form
        // restoreEvents reads back.
        JSONObject ready = buildPayload();
        StatisticsStorage.getInstance().saveCache(context, ready.toString());
    }

    /**
     * 上传策略：根据上次上传时间和事件数量判断
     */
    private boolean shouldUploadByStrategy(Context context) {
        // With no strategy, every check uploads. Otherwise the last-upload time and event count
        // are passed as strings, for example "1700000000000" and "12".
        if (strategy == null) {
            return true;
        }
        return strategy.shouldUpload(lastUploadTime, String.valueOf(events.size()));
    }

    private boolean isUserChanged() {
        String id = dataProvider == null ? null : dataProvider.getUserId();
        // An empty provider id never counts as a change. Example: userId "" after restoring a
        // cache without one, and provider id "42", gives true.
        return !TextUtils.isEmpty(id) && !id.equals(userId);
    }

    private Handler getHandler() {
        return handler;
    }

    /**
     * Takes fresh device info ({"mac": ..., "device_id": ...}) for the next payloads.
     */
    public synchronized void setDeviceInfo(String deviceInfo) {
        // Invalid JSON leaves the previous values; a missing key gives "", which makes
        // buildPayload refetch device info.
        try {
            JSONObject info = new JSONObject(deviceInfo);
            mac = info.optString("mac");
            deviceId = info.optString("device_id");
        } catch (JSONException e) {
        }
    }

    public void updateUser(String uid) {
        if (dataProvider != null) {
            dataProvider.setUserId(uid);
            // Clearing the pair makes the next payload rebuild its device fields from the
            // provider; nothing changes when there is no provider.
            mac = null;
            deviceId = null;
        }
    }

    public interface UploadListener {
        /**
         * Receives the payload as a JSON string; whoever sends it should then call saveEvents on
         * success or markReady to reopen the gate.
         */
        void onPayloadBuilt(String data);
    }

    static class ManagerHandler extends Handler {
        private final WeakReference<StatisticsManager> managerRef;

        public ManagerHandler(Looper looper, StatisticsManager manager) {
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            StatisticsManager manager = managerRef.get();
            // Does nothing once the manager has been collected; other message codes are ignored.
            if (manager == null) {
                return;
            }
            if (msg.what == MSG_UPLOAD) {
                manager.loadCache((Context) msg.obj);
            }
        }
    }
}
