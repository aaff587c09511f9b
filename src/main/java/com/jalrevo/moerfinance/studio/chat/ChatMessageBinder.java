/*
 * Serves the chat service's side of IChatAidl. It owns the long connection through ConnectHelper,
 * sorts each batch of incoming messages, and fans the results out to remote listeners held in
 * RemoteCallbackLists. Each batch flows from ConnectHelper's message listener into
 * dispatchMessages. There, command messages go to CommandDispatcher with commandHandler, and
 * ordinary ones go to AlarmHelper, StudioManager and the list listeners. StudioManager's change
 * events come back through chatListener to StudioInfoChangeCallBack observers, and an invalid
 * session becomes onConnectionConflict calls followed by logout. startChat sets up the connection,
 * the database, the observer and the StudioManager listener, and stop takes the connection,
 * observer and listener down again.
 */
package com.jalrevo.moerfinance.studio.chat;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.db.DatabaseManager;
import com.jalrevo.moerfinance.core.sp.PreferencesBinderProvider;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.sp.impl.UserPreferences;
import com.jalrevo.moerfinance.core.studio.StudioDatabaseHelper;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.i.preferences.IUserPreferences;
import com.jalrevo.moerfinance.studio.chat.connect.ChatApi;
import com.jalrevo.moerfinance.studio.chat.connect.ConnectHelper;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.handler.AlarmHelper;
import com.jalrevo.moerfinance.studio.chat.message.handler.CommandDispatcher;
import com.jalrevo.moerfinance.studio.helper.StudioHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 即时通讯模块的binder.
 */
public class ChatMessageBinder extends IChatAidl.Stub {

    private static final String TAG = "ChatMessageBinder";

    private Context context;

    /**
     * RemoteCallbackList drops a registered listener once its hosting process dies, and the same
     * holds for the other callback lists in this class.
     */
    private final RemoteCallbackList<OnReceiveStudioMessageListener> chatCallbacks = new RemoteCallbackList<>(); //消息监听反注册

    private final RemoteCallbackList<IConnectionCallBack> connectionCallbacks = new RemoteCallbackList<>(); //长链接监听反注册

    /**
     * Shared user bundle from SpManager; applyUserSettings, updateUser and logout write the user
     * token, phone and login flag into it.
     */
    private UserPreferences userPrefs;

    /**
     * Started by startChat, updateUser and setAutoConnect(true), and cancelled by updateUser,
     * logout, stop and disconnect.
     */
    private ConnectHelper connectHelper;//长链接操作类

    /**
     * Null until registerObserver first runs and again after unregisterObserver, which is how
     * registerObserver knows to build a new one.
     */
    private MessageObserver observer; //聊天室数据库内容监听

    /**
     * Wires the connection listeners before any call can arrive, so messages delivered after init
     * always reach dispatchMessages and session loss always reaches connectionListener.
     */
    public ChatMessageBinder(Context context) {
        this.context = context;
        connectHelper = new ConnectHelper(new ChatApi());
        connectHelper.setMessageListener(newMessageListener);
        connectHelper.setInvalidSessionListener(connectionListener);
        // Fetched once here; every later write of token, phone and login state goes to this same
        // object.
        userPrefs = SpManager.getInstance().getUserBundle();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Runs in a fixed order: studios are refreshed, the connection is started, and the message
     * database is opened with the current user's token. Only then are database changes and
     * StudioManager updates hooked to the observer and chatListener.
     */
    public void startChat() {
        StudioManager.getInstance().notifyStudiosChanged();
        connectHelper.init();
        DatabaseManager.getInstance().init(context, UserDataManager.getInstance().getToken());
        registerObserver();
        StudioManager.getInstance().setListener(chatListener);
    }

    @Override
    public void connect(IBinder token) {
        // The client's binder token goes to the preference service binder first; only after that
        // does applyUserSettings read the client's preferences and copy them into userPrefs.
        new PreferencesBinderProvider.ServiceBinder().bindServices(token);
        applyUserSettings();
    }

    /**
     * 跨进程共享用户设置.
     */
    private void applyUserSettings() {
        // One try covers every remote read, so a RemoteException from any of them leaves the later
        // fields, the nickname included, with their old values.
        IUserPreferences userPreferences = SpManager.getInstance().getUserPreferences();
        try {
            userPrefs.setUserToken(userPreferences.getToken());
            userPrefs.setPhone(userPreferences.getUserName());
            userPrefs.setLoggedIn(userPreferences.isOnline());
            String nickname = SpManager.getInstance().getAccountPreferences().getNickname();
            userPrefs.setNickname(nickname);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateUser(String token, String phone) {
        userPrefs.setUserToken(token);
        try {
            userPrefs.setPhone(phone);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        userPrefs.setLoggedIn(true);
        // The connection of whoever was logged in before ends; the new user's starts at once.
        connectHelper.cancel();
        connectHelper.init();
    }

    @Override
    public void logout() {
        userPrefs.setUserToken("");
        try {
            userPrefs.setPhone("");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        userPrefs.setLoggedIn(false);
        connectHelper.cancel();
        int N = stateCallbacks.beginBroadcast();
        if (N <= 0) {
            return;
        }
        for (int i = 0; i < N; i++) {
            try {
                stateCallbacks.getBroadcastItem(i).onLogout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        stateCallbacks.finishBroadcast();
    }

    /**
     * Filled by registerStateCallback; logout is the only place here that broadcasts to these
     * callbacks.
     */
    private RemoteCallbackList<IStateCallBack> stateCallbacks = new RemoteCallbackList<>();

    @Override
    public void registerStateCallback(IStateCallBack callBack) {
        stateCallbacks.register(callBack);
    }

    @Override
    public void registerMessageCallback(OnReceiveStudioMessageListener callback) {
        chatCallbacks.register(callback);
    }

    @Override
    public void unregisterMessageCallback(OnReceiveStudioMessageListener callback) {
        chatCallbacks.unregister(callback);
    }

    @Override
    public void joinGroup(String id) {
        StudioManager.getInstance().setCurrentStudioId(id);
    }

    @Override
    public void openStudio(String studioId) {
        StudioManager.getInstance().openStudioById(getContext(), studioId);
    }

    @Override
    public void registerConnectionCallback(IConnectionCallBack callBack) {
        connectionCallbacks.register(callBack);
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        StudioManager.getInstance().setSoundEnabled(enabled);
    }

    @Override
    public void setVibrateEnabled(boolean enable) {
        StudioManager.getInstance().setVibrateEnabled(enable);
    }

    /**
     * update the unread message count for the specified chat room(id)
     *
     * @param id          the chat room id to be  updated
     * @param unreadCount new unread msg count
     */
    @Override
    public void updateUnreadCount(String id, int unreadCount) {
        StudioManager.getInstance().setUnreadCount(id, unreadCount);
    }

    /**
     * Turns any change notification under StudioDatabaseHelper.STUDIO_URI into a StudioManager
     * refresh; selfChange is ignored.
     */
    public class MessageObserver extends ContentObserver {

        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public MessageObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            StudioManager.getInstance().notifyStudiosChanged();
        }
    }

    /**
     * 注册观察者监听数据库的修改
     */
    private void registerObserver() {
        if (observer == null) {
            // new Handler() binds to the calling thread's Looper, so onChange runs on the thread
            // that called startChat, and that thread must have a Looper.
            observer = new MessageObserver(new Handler());
        }
        // notifyForDescendants is true, so changes to URIs below STUDIO_URI fire the observer as
        // well.
        getContext().getContentResolver().registerContentObserver(StudioDatabaseHelper.STUDIO_URI,
                true, observer);
    }

    /**
     * 取消注册观察者监听数据库的修改
     */
    private void unregisterObserver() {
        // Nulling the field lets a later registerObserver build a fresh observer, and a second
        // call here does nothing because it sees null.
        if (observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    /**
     * 停止IM服务
     */
    public void stop() {
        // Undoes startChat's connection, observer and listener; the database opened by startChat
        // is left as it is.
        connectHelper.cancel();
        unregisterObserver();
        StudioManager.getInstance().clearListener();
    }

    /**
     * Receives each command message from CommandDispatcher.dispatch in handleCommand, together
     * with its parsed JSON data. Fields are read with optString, which yields an empty string for
     * a missing key, so the equals checks below never see null.
     */
    private final CommandDispatcher.CommandListener commandHandler = new CommandDispatcher.CommandListener() {

        /**
         * 禁言
         * @param data 消息数据
         */
        @Override
        public void onMuteFlag(JSONObject data, StudioMessage message) {
            String flag = data.optString("mute_flag");
            String time = data.optString("mute_time");
            // Flag and time pass on as strings for the room named by the message receiver.
            StudioManager.getInstance().updateMuteFlag(message.getReceiver(), flag, time);
        }

        @Override
        public void onExpire(JSONObject data, StudioMessage message) {
            // Only expire_flag "2" changes anything; the subscription state is written as "2".
            if (data.optString("expire_flag").equals("2")) {
                // Keyed by the message's conversation id, where the other handlers use the
                // receiver or the gid field.
                StudioManager.getInstance().updateSubscribeState(message.getConversationId(), "2");
            }
        }

        /**
         * 权限变更
         * @param data 数据
         */
        @Override
        public void onAdminChange(JSONObject data, StudioMessage message) {
            /*
                admin_flag: 是否为管理员；All Type: String; Values:
                    0：取消管理员；
                    1：变为管理员；
                target_uid: 被管理员；All Type: String;
             */
            String targetId = data.optString("target_uid");
            String adminFlag = data.optString("admin_flag");
            String role = null;
            // Example: admin_flag "1" maps to role "2" and "0" maps to "0". Any other value, such
            // as "3" or an empty string, returns before any update.
            if ("1".equals(adminFlag)) {
                role = "2";
            } else if ("0".equals(adminFlag)) {
                role = "0";
            }
            if (role == null) {
                return;
            }

            // The role changes only when the target is the current user, compared against the
            // user token.
            if (targetId.equals(UserDataManager.getInstance().getToken())) {
                StudioManager.getInstance().updateRole(message.getReceiver(), role);
            }
        }

        /**
         * 根据flag刷新或更新聊天室
         * @param data 数据
         */
        @Override
        public void onGroupFlag(JSONObject data, StudioMessage message) {
            String gid = data.optString("gid");
            String flag = data.optString("flag");
            // flag "2" reloads the studio; flag "1" writes subscription state "0" with no notice; other
            // flags do nothing.
            if ("2".equals(flag)) {
                StudioManager.getInstance().refreshStudio(gid);
            } else if ("1".equals(flag)) {
                StudioManager.getInstance().updateSubscribeState(gid, "0", null);
            }
        }

        @Override
        public void onDeliver(JSONObject data, StudioMessage message) {
            // A delivered command reaches message listeners only if StudioManager does not block
            // it. StudioHelper.isWithinWindow, given the current studio, the last activity time
            // and the message time, must also return false.
            if (StudioManager.getInstance().shouldBlock(message)) {
                return;
            }

            if (StudioHelper.isWithinWindow(StudioManager.getInstance().getCurrentStudioId(), StudioManager.getInstance().getLastActivityTime(), message.getTimestamp())) {
                return;
            }

            broadcastMessage(message);
        }

        /**
         * 处理群组删除
         * @param data 数据
         */
        @Override
        public void onGroupRemoved(JSONObject data, StudioMessage message) {
            String studioId = data.optString("gid");
            // An empty or missing gid skips both the refresh and the broadcast.
            if (!TextUtils.isEmpty(studioId)) {
                //从本地数据库移除
                StudioManager.getInstance().refreshStudio(studioId);
                broadcastMessage(message);
            }
        }

        @Override
        public void onPrefetch(StudioMessage message) {
            // The studio is prefetched before the single-message listeners hear of the message.
            StudioManager.getInstance().prefetchStudio(message);
            broadcastMessage(message);
        }

        @Override
        public void onSystem(JSONObject data, StudioMessage message) {
            broadcastMessage(message);
        }

        @Override
        public void onNotice(JSONObject data, StudioMessage message) {
            broadcastMessage(message);
        }

        @Override
        public void onForward(StudioMessage message) {
            broadcastMessage(message);
        }

        @Override
        public void onIgnored(JSONObject data, StudioMessage message) {
            // 这里什么都不需要处理
        }
    };

    /**
     * Given to AlarmHelper.dispatch for each non-command message in dispatchMessages; both
     * callbacks pass the group id and message on to StudioManager.updateAlarm.
     */
    private final AlarmHelper.AlarmListener groupHandler = new AlarmHelper.AlarmListener() {
        @Override
        public void onAlarm(String gid, StudioMessage message) {
            StudioManager.getInstance().updateAlarm(gid, true, message);
        }

        @Override
        public void onSilent(String gid, StudioMessage message) {
            StudioManager.getInstance().updateAlarm(gid, true,message);
        }
    };

    /**
     * Set on ConnectHelper in the constructor; each batch it delivers is logged and sorted by
     * dispatchMessages.
     */
    private final ConnectHelper.MessageListener newMessageListener = new ConnectHelper.MessageListener() {

        @Override
        public void onMessages(List<StudioMessage> messageList) {
            Logger.debug(TAG, "onNewMessages() called with: newMessages = [" + messageList + "]");
            dispatchMessages(messageList);
        }
    };

    /**
     * Runs when ConnectHelper reports an invalid session. Each IConnectionCallBack is told through
     * onConnectionConflict, then the session ends through logout; logout also runs when no
     * connection callback is registered.
     */
    private final ConnectHelper.InvalidSessionListener connectionListener =  new ConnectHelper.InvalidSessionListener() {
        @Override
        public void onInvalidSession() {
            int N = connectionCallbacks.beginBroadcast();
            if (N <= 0) {
                logout();
                return;
            }
            for (int i = 0; i < N; i++) {
                try {
                    connectionCallbacks.getBroadcastItem(i).onConnectionConflict();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            connectionCallbacks.finishBroadcast();
            logout();
        }
    };
    /**
     * StudioInfoChangeCallBack observers that chatListener feeds with per-studio updates.
     */
    private RemoteCallbackList<StudioInfoChangeCallBack> messageCallbacks = new RemoteCallbackList<>();

    @Override
    public void registerMessageObserver(StudioInfoChangeCallBack callback) {
        messageCallbacks.register(callback);
    }

    private final StudioManager.StudioChangeListener chatListener = new StudioManager.StudioChangeListener() {

        @Override
        public void onStudioUpdate(String id, StudioMessage message, int unreadCount) {
            // StudioManager's foreground flag follows whether any observer is registered: none
            // sets it false, one or more sets it true. Each observer is then called with the id,
            // the latest message and the unread count.
            int N = messageCallbacks.beginBroadcast();
            if (N <= 0) {
                StudioManager.getInstance().setForeground(false);
            } else {
                StudioManager.getInstance().setForeground(true);
            }
            for (int i = 0; i < N; i++) {
                try {
                    StudioInfoChangeCallBack callBack = messageCallbacks.getBroadcastItem(i);
                    callBack.onStudioInfoChanged(id, message, unreadCount);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            messageCallbacks.finishBroadcast();
        }
    };

    /**
     * @param messageList 消息列表
     */
    private void dispatchMessages(List<StudioMessage> messageList) {
        // A command goes to handleCommand; when handled, it is also passed to
        // StudioManager.dispatchMessage if isShowType2 is true or getShowType is 7. Any other
        // message goes to AlarmHelper, is grouped by room when shouldNotify allows, and always
        // joins the list for message listeners. Example: [cmd, a to R1, b to R2, c to R1], all
        // notifying, gives groups R1=[a, c] and R2=[b] and the list [a, b, c].
        List<StudioMessage> viewMessageList = new ArrayList<>();
        Map<String, List<StudioMessage>> messageListMap = new HashMap<>();
        for (StudioMessage message : messageList) {
            if (StudioMessage.Type.CMD.equals(message.getMessageType())) {
                // 命令消息
                if (handleCommand(message)) {
                    // 显示在缓存消息中，包括提示消息，也要通知状态
                    if (message.isShowType2() || 7 == message.getShowType()) {
                        StudioManager.getInstance().dispatchMessage(message);
                    }
                }
            } else {
                // 一般消息
                AlarmHelper.dispatch(message, UserDataManager.getInstance().getToken(), groupHandler);
                if (StudioManager.getInstance().shouldNotify(message)) {
                    // 按聊天室分组
                    addToGroup(message, messageListMap);
                }
                viewMessageList.add(message);
            }
        }

        // Each room's messages keep arrival order, but HashMap gives no fixed order between rooms.
        for (String chatRoomId : messageListMap.keySet()) {
            StudioManager.getInstance().dispatchMessages(messageListMap.get(chatRoomId));
        }

        // A batch made only of commands sends no list broadcast.
        if (!viewMessageList.isEmpty()) {
            broadcastMessages(viewMessageList);
        }
    }

    private void addToGroup(StudioMessage message, Map<String, List<StudioMessage>> messageListMap) {
        // Messages are keyed by receiver; a null receiver is a valid HashMap key and forms its own
        // group.
        String chatRoomId = message.getReceiver();
        List<StudioMessage> groupedMessageList = null;
        if (messageListMap.containsKey(chatRoomId)) {
            // 聊天室已经存在该ID的聊天室了
            groupedMessageList = messageListMap.get(chatRoomId);
            groupedMessageList.add(message);
        } else {
            // 聊天室ID不存在
            groupedMessageList = new ArrayList<>();
            groupedMessageList.add(message);
            messageListMap.put(chatRoomId, groupedMessageList);
        }
    }

    // 处理命令
    private boolean handleCommand(StudioMessage cmdMessage) {
        // The result decides whether dispatchMessages passes the command on; it is whatever
        // CommandDispatcher.dispatch reports for the current user token.
        return CommandDispatcher.dispatch(cmdMessage, UserDataManager.getInstance().getToken(), commandHandler);
    }

    private boolean broadcastMessage(StudioMessage message) {
        // Delivers one message through onReceive and sets StudioManager's foreground flag by
        // whether any message listener is registered; it returns true on every path.
        int N = chatCallbacks.beginBroadcast();
        if (N <= 0) {
            StudioManager.getInstance().setForeground(false);
            return true;
        }
        StudioManager.getInstance().setForeground(true);
        for (int i = 0; i < N; i++) {
            try {
                chatCallbacks.getBroadcastItem(i).onReceive(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        chatCallbacks.finishBroadcast();
        return true;
    }

    private void broadcastMessages(List<StudioMessage> messageList) {
        // Works like broadcastMessage, but each listener gets the whole list in a single
        // onReceiveList call.
        int N = chatCallbacks.beginBroadcast();
        if (N <= 0) {
            StudioManager.getInstance().setForeground(false);
            return;
        }
        StudioManager.getInstance().setForeground(true);
        for (int i = 0; i < N; i++) {
            try {
                chatCallbacks.getBroadcastItem(i).onReceiveList(messageList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        chatCallbacks.finishBroadcast();
    }

    // Connection settings the app side hands over; kept for the connection helper.
    private int serverMode;
    private int socketMode;
    private boolean foreground;
    private boolean autoConnect;

    @Override
    public void setServerMode(int mode) {
        serverMode = mode;
    }

    @Override
    public void setSocketMode(int mode) {
        socketMode = mode;
    }

    /** The app entered a room: its messages are the ones wanted now. */
    @Override
    public void subscribe(String subscription) {
        StudioManager.getInstance().setCurrentStudioId(subscription);
    }

    @Override
    public void unsubscribe(String subscription) {
        // Clears the current studio only when it matches. With current "A", unsubscribe("B") keeps
        // "A" and unsubscribe("A") sets it to null; a null argument changes nothing.
        if (subscription != null && subscription.equals(StudioManager.getInstance().getCurrentStudioId())) {
            StudioManager.getInstance().setCurrentStudioId(null);
        }
    }

    @Override
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /** Turning auto-connect on connects at once. */
    @Override
    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
        // Passing false only stores the flag; a live connection stays until disconnect, logout or
        // stop cancels it.
        if (autoConnect) {
            connectHelper.init();
        }
    }

    @Override
    public void disconnect() {
        // Unlike logout, this keeps the stored token, phone and login flag; setAutoConnect(true)
        // or updateUser can call init again later.
        connectHelper.cancel();
    }
}
