/*
 * Sends conversation, message-history, delete and conversation-list requests through the
 * StudioManager singleton and handles each response in its callback. Parsed messages go into the
 * StudioConversation that ConversationManager returns for the id. Each one lands in one of three
 * lists, main, chat-room or history, chosen by show type or request type, and a voice file is
 * fetched when its local copy is missing. Receivers learn of changes through EventCenter
 * notifications carrying numeric event codes. loadConversationMessages also fills a
 * StudioMessageQuery with list sizes, new-message counters and a refresh flag. The
 * conversation-list update time is cached in StudioManager and reused by loadCachedOrFetch for up
 * to sixty seconds.
 */
package com.jalrevo.moerfinance.core.studio;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.data.StudioMessageResult;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.studio.chat.conversation.ConversationManager;
import com.jalrevo.moerfinance.studio.chat.conversation.StudioConversation;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.VoiceMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.cmd.CmdMessageParser;
import com.jalrevo.moerfinance.studio.command.StudioCommandHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息网络请求工具类。
 * <p>
 * 封装消息数据的网络请求逻辑，包括获取会话消息、同步消息、加载历史消息等。
 */
public class MessageNetworkHelper {

    /**
     * Log tag for every Logger call in this class.
     */
    private static final String TAG = "MessageNetworkHelper";

    /** 会话缓存超时时间（毫秒） */
    public static final int CONVERSATION_TIMEOUT_MS = 60 * 1000;

    /**
     * 加载指定会话的消息（带事件通知）。
     *
     * @param context        上下文
     * @param conversationId 会话 ID
     * @param listener       加载状态
     */
    public static void loadConversationMessages(Context context, final String conversationId, final StudioMessageQuery listener) {
        // Reset before the request, so a failed request or an unparsable response leaves the flag
        // false.
        listener.setNeedRefresh(false);
        StudioManager.getInstance().fetchConversationMessages(conversationId, null, null, listener, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    // A MoerException from parsing is swallowed below, leaving the counters
                    // untouched and sending no event.
                    StudioMessageResult result = StudioManager.getInstance().parseConversationMessages(response.result.toString());
                    List<StudioMessage> messages = result.getMessages();
                    listener.setNeedRefresh(result.isNeedRefresh());
                    // Sync messages are routed into their lists and sorted before the main
                    // messages are counted, and this runs even when the main list is empty.
                    sortMessages(conversationId, result.getSyncMessages());
                    if (messages != null && messages.size() > 0) {
                        // Counters are reset only when there are messages to count, so an empty
                        // response keeps the previous counts.
                        listener.resetCounts();
                        updateUnreadCounts(conversationId, messages, listener);
                        // Fired after the counts are updated, and only when the response held at
                        // least one message.
                        EventCenter.getInstance().notifyChanged(269484051);
                    }
                } catch (MoerException e) {
                    // 解析失败时忽略
                }
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                Logger.exception(TAG, "onFailure: " + strMsg, e);
            }
        });
        // Called right after the request is issued, whether or not the callback has already run.
        listener.onRequestSent();
    }

    /**
     * 请求会话消息，在后台解析并分发后发送更新事件。
     *
     * @param conversationId 会话 ID
     */
    public static void sendAndFetchMessages(final String conversationId, String userId, String studioId, String content) {
        StudioManager.getInstance().fetchMessages(conversationId, null, null, userId, studioId, null, content, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                // Parsing and sortMessages run in doInBackground, off the UI thread; AsyncTask
                // runs onPostExecute, which sends the events, on the UI thread.
                new AsyncTask<String, Integer, List<StudioMessage>>() {
                    @Override
                    protected List<StudioMessage> doInBackground(String... params) {
                        try {
                            List<StudioMessage> messages = StudioManager.getInstance().parseMessages(params[0]);
                            sortMessages(conversationId, messages);
                            return messages;
                        } catch (MoerException e) {
                            // A parse failure yields null, which onPostExecute treats like an
                            // empty list: no events are sent.
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(List<StudioMessage> listTemp) {
                        if (listTemp == null || listTemp.size() == 0) {
                            return;
                        }
                        // Both events go out only when at least one message was parsed.
                        EventCenter.getInstance().notifyChanged(269484052);
                        EventCenter.getInstance().notifyChanged(269484053);
                    }
                }.execute(response.result.toString());
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                Logger.exception(TAG, "onFailure: " + strMsg, e);
            }
        });
        // Set right after the request is issued, not on success, so the mark is recorded even if
        // the request later fails.
        StudioManager.getInstance().markMessagesRequested(conversationId);
    }

    /**
     * 加载历史消息（根据类型调用不同的接口）。
     *
     * @param context        上下文
     * @param conversationId 会话 ID
     * @param type           消息类型（"1"、"3"、"8"、"9"走按类型加载的接口，其他走通用接口）
     * @param lastId         最后一条消息 ID
     * @param count          加载数量
     * @param what           完成后发送的事件，0 表示按类型使用默认事件
     */
    public static void loadMessageHistory(Context context, final String conversationId, final String type, String lastId, int count, final int what) {
        // Types "1", "3", "8" and "9" use the typed history endpoint; any other value, null
        // included, goes to the generic one and is passed on to its parser.
        if ("1".equals(type) || "3".equals(type) || "8".equals(type) || "9".equals(type)) {
            StudioManager.getInstance().fetchTypedMessageHistory(conversationId, type, lastId, count, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, response.result.toString());
                    // The loading flag is cleared before parsing, so it is reset even when parsing
                    // throws.
                    StudioManager.getInstance().setLoading(conversationId, false);
                    try {
                        ArrayList<StudioMessage> messages = StudioManager.getInstance().parseTypedMessageHistory(response.result.toString());
                        // Only types "1" and "3" record a last-message time, taken from the list's
                        // final element whatever the order of the other timestamps.
                        if (("1".equals(type) || "3".equals(type))) {
                            if (messages != null && messages.size() > 0) {
                                StudioManager.getInstance().setLastMessageTime(conversationId, messages.get(messages.size() - 1).getTimestamp().longValue());
                            }
                        }
                        // type and what then pick the target list and the event; see
                        // notifyMessagesByType.
                        notifyMessagesByType(conversationId, type, messages, what);
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(context, (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String strMsg) {
                    Logger.exception(TAG, "onFailure: " + strMsg, e);
                }
            });

        } else {
            StudioManager.getInstance().fetchMessageHistory(conversationId, lastId, count, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.info(TAG, response.result.toString());
                    StudioManager.getInstance().setLoading(conversationId, false);
                    try {
                        ArrayList<StudioMessage> messages = StudioManager.getInstance().parseMessageHistory(response.result.toString(), type);
                        notifyMessagesByType(conversationId, type, messages, what);
                    } catch (MoerException e) {
                        // A MoerException whose message is exactly "消息为空" is dropped silently; any
                        // other parse error goes to the ExceptionHandler with the context.
                        if (!"消息为空".equals(e.getMessage())) {
                            ExceptionHandler.getInstance().handle(context, (ExceptionCallback) e);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String strMsg) {
                    Logger.exception(TAG, "onFailure: " + strMsg, e);
                }
            });
        }
    }

    /**
     * 处理 CMD 类型的消息。
     *
     * @param conversation 会话对象
     * @param message      消息
     * @param listener     加载状态
     * @return 解析结果
     */
    private static boolean handleCmdMessage(StudioConversation conversation, StudioMessage message, final StudioMessageQuery listener) {
        // Parses the command against the current user's id from UserManager; only the refresh,
        // studio and ready callbacks act, and the rest do nothing.
        return CmdMessageParser.parse(message, UserManager.getInstance().getUserProfile().getId(), new CmdMessageParser.CmdCallback() {
            @Override
            public void onRefreshCommand(JSONObject cmd, StudioMessage message) {
                // Raises the refresh flag that loadConversationMessages cleared before its
                // request.
                listener.setNeedRefresh(true);
            }

            @Override
            public void onStudioCommand(JSONObject cmd, StudioMessage message) {
                // Uses the conversation id carried by the message itself, not the id the caller
                // loaded.
                StudioCommandHandler.handle(message.getConversationId(), cmd);
            }

            @Override
            public void onMessageReady(StudioMessage successMessage) {
                // A message handed back by the parser is added with the same flags as in
                // updateUnreadCounts, but it bumps no counter and starts no voice download.
                conversation.addMessage(successMessage, false, true);
            }

            @Override
            public void onMessageIgnored(StudioMessage message) {
            }

            @Override
            public void onDeleteCommand(JSONObject cmd, StudioMessage message) {
            }

            @Override
            public void onRecallCommand(JSONObject cmd, StudioMessage message) {
            }

            @Override
            public void onTopCommand(JSONObject cmd, StudioMessage message) {
            }

            @Override
            public void onMuteCommand(JSONObject cmd, StudioMessage message) {
            }

            @Override
            public void onKickCommand(JSONObject cmd, StudioMessage message) {
            }

            @Override
            public void onNoticeCommand(JSONObject cmd, StudioMessage message) {
            }

            @Override
            public void onCloseCommand(JSONObject cmd, StudioMessage message) {
            }
        });
    }

    /**
     * 将消息列表分发到会话并更新计数。
     *
     * @param conversationId 会话 ID
     * @param messages       消息列表
     * @param listener       加载状态
     */
    private static void updateUnreadCounts(final String conversationId, List<StudioMessage> messages, StudioMessageQuery listener) {
        // With no conversation for the id, the listener keeps its reset counts and nothing is
        // added.
        final StudioConversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        // Totals are taken before the loop, so they are the sizes before this batch; the add*Count
        // calls below count only messages that addMessage accepted.
        listener.setMessageCount(conversation.getMessages().size());
        listener.setChatRoomMessageCount(conversation.getChatRoomMessages().size());
        listener.setHistoryMessageCount(conversation.getHistoryMessages().size());

        for (StudioMessage message : messages) {
            if (message.getMessageType() == StudioMessage.Type.CMD) {
                // CMD messages are never added directly or counted; handleCmdMessage decides what
                // they do.
                handleCmdMessage(conversation, message, listener);
                continue;
            }
            // A false return skips both the voice download and the counters, so the message is not
            // counted as new.
            if (conversation.addMessage(message, false, true)) {
                downloadVoiceIfMissing(message);
                // The chat-room check comes first; a message matching none of the three predicates
                // is added but counted nowhere.
                if (message.isShowType8()) {
                    listener.addNewChatRoomMessageCount(1);
                } else if (message.isShowType1Or2Or500()) {
                    listener.addNewMessageCount(1);
                } else if (!message.isShowType1Or2Or500Or8()) {
                    listener.addNewHistoryMessageCount(1);
                }
            }
        }
    }

    /**
     * 将消息分发到会话，并对涉及的列表排序。
     *
     * @param conversationId 会话 ID
     * @param studioMessages 消息列表
     */
    private static void sortMessages(String conversationId, List<StudioMessage> studioMessages) {
        // A null list returns at once; an empty list dispatches nothing and sorts nothing.
        if (studioMessages == null) {
            return;
        }

        StudioConversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        // These flags record which of the three lists received at least one message, so only those
        // lists are sorted again.
        boolean oneOK = false;
        boolean twoOK = false;
        boolean otherOK = false;
        for (StudioMessage message : studioMessages) {
            dispatchMessage(conversationId, message.getShowType(), message);
            // Example: show types 1, 8 and 5 set all three flags, while a batch of only type-1
            // messages sorts just the main list.
            if (1 == message.getShowType()) {
                oneOK = true;
            } else if (8 == message.getShowType()) {
                twoOK = true;
            } else {
                otherOK = true;
            }
        }
        if (oneOK) {
            // Each sort holds the list's own monitor, so code that synchronizes on the same list
            // never sees it mid-sort; the order comes from StudioMessage's natural ordering.
            synchronized (conversation.getMessages()) {
                Collections.sort(conversation.getMessages());
            }
        }
        if (twoOK) {
            synchronized (conversation.getChatRoomMessages()) {
                Collections.sort(conversation.getChatRoomMessages());
            }
        }

        if (otherOK) {
            synchronized (conversation.getHistoryMessages()) {
                Collections.sort(conversation.getHistoryMessages());
            }
        }
    }

    /**
     * 将消息列表添加到会话并发送事件通知（消息类型为 1）。
     */
    public static void notifyMessages(String conversationId, ArrayList<StudioMessage> messages, int what) {
        // Forces type "1", so with what 0 the messages go to the main list and the main list's
        // default event is sent.
        notifyMessagesByType(conversationId, String.valueOf(1), messages, what);
    }

    /**
     * 根据类型将消息列表添加到会话并发送事件通知。
     */
    private static void notifyMessagesByType(String conversationId, String type, ArrayList<StudioMessage> messages, int what) {
        // Nothing is added and no event is sent when the conversation is missing.
        StudioConversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        // what is checked before type. Type "8" with what 269484034 still lands in the main list,
        // and a nonzero what matching neither special code keeps type-based routing. With type "3"
        // and what 0 both tests fail, so the messages go to history and 269484038 is sent.
        if (what == 269484034 || String.valueOf(1).equals(type)) {
            for (StudioMessage message : messages) {
                if (conversation.addToMessages(message, false)) {
                    downloadVoiceIfMissing(message);
                }
            }
            // what 0 means this branch's default code; any other value is sent unchanged.
            if (what == 0) {
                EventCenter.getInstance().notifyChanged(269484034);
            } else {
                EventCenter.getInstance().notifyChanged(what);
            }
        } else if (what == 269484058 || String.valueOf(8).equals(type)) {
            for (StudioMessage message : messages) {
                if (conversation.addToChatRoomMessages(message, false)) {
                    downloadVoiceIfMissing(message);
                }
            }
            if (what == 0) {
                EventCenter.getInstance().notifyChanged(269484058);
            } else {
                EventCenter.getInstance().notifyChanged(what);
            }
        } else {
            for (StudioMessage message : messages) {
                if (conversation.addToHistoryMessages(message, false, true)) {
                    downloadVoiceIfMissing(message);
                }
            }
            if (what == 0) {
                EventCenter.getInstance().notifyChanged(269484038);
            } else {
                EventCenter.getInstance().notifyChanged(what);
            }
        }
    }

    /**
     * 将消息分发到对应的列表中。
     *
     * @param conversationId 会话 ID
     * @param showType       显示类型
     * @param studioMessage  消息
     */
    public static void dispatchMessage(String conversationId, int showType, StudioMessage studioMessage) {
        // Same three-way split as sortMessages: 1 goes to the main list, 8 to the chat room, and
        // every other show type to history.
        StudioConversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        if (1 == showType) {
            // A voice download starts only for a message the list accepted.
            if (conversation.addToMessages(studioMessage, false)) {
                downloadVoiceIfMissing(studioMessage);
            }
        } else if (8 == showType) {
            if (conversation.addToChatRoomMessages(studioMessage, false)) {
                downloadVoiceIfMissing(studioMessage);
            }
        } else {
            if (conversation.addToHistoryMessages(studioMessage, false, true)) {
                downloadVoiceIfMissing(studioMessage);
            }
        }
    }

    /**
     * 如果语音文件不存在则下载。
     */
    public static void downloadVoiceIfMissing(StudioMessage message) {
        // Non-voice messages are ignored; for voice ones the body is cast to VoiceMessageBody and
        // its local path is checked on disk.
        if (message.getMessageType() == StudioMessage.Type.VOICE) {
            VoiceMessageBody voiceMessageBody = (VoiceMessageBody) message.getBody();
            File file = new File(voiceMessageBody.getLocalPath());
            if (!file.exists()) {
                VoiceDownloader.download(message, false);
            }
        }
    }

    /**
     * 删除消息。
     *
     * @param conversationId 会话 ID
     * @param messageId      消息 ID
     */
    public static void deleteMessage(String conversationId, String messageId) {
        StudioManager.getInstance().requestDeleteMessage(conversationId, messageId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.result.toString());
                try {
                    // The parse result is ignored and errors are swallowed; no conversation list
                    // changes and no event is sent from here.
                    StudioManager.getInstance().parseDeleteMessage(response.result.toString());
                } catch (MoerException e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                Logger.exception(TAG, "onFailure: " + strMsg, e);
            }
        });
    }

    /**
     * 获取会话列表，完成后回调当前的更新时间。
     *
     * @param callback 结果回调
     */
    public static void fetchAllConversations(final MessageCallback callback) {
        StudioManager.getInstance().fetchConversations(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "" + response.result.toString());

                try {
                    // Parse errors are swallowed, and the callback below still runs.
                    StudioManager.getInstance().parseConversations(response.result.toString());
                } catch (MoerException e) {
                }

                if (callback != null) {
                    // The callback gets the update time as StudioManager holds it after parsing,
                    // which stays unchanged if parsing failed.
                    callback.onResult(StudioManager.getInstance().getConversationUpdateTime());
                }
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                Logger.exception(TAG, "onFailure: " + strMsg, e);
                if (callback != null) {
                    // On failure the callback still runs, with whatever update time was cached
                    // before, possibly empty.
                    callback.onResult(StudioManager.getInstance().getConversationUpdateTime());
                }
            }
        });
    }

    /**
     * 使用缓存的会话更新时间；若为空、无法解析或已过期（超过 60 秒）则从服务器获取最新数据。
     *
     * @param callback 结果回调
     */
    public static void loadCachedOrFetch(final MessageCallback callback) {
        // The cached value is read as decimal text of epoch milliseconds.
        String updateTime = StudioManager.getInstance().getConversationUpdateTime();
        if (StringUtils.isEmpty(updateTime)) {
            fetchAllConversations(callback);
        } else {
            try {
                // Math.abs makes a time in the future count too. With a cached 1,000,000 and now
                // 1,030,000 the gap is 30,000 ms, so the cached value is returned; at 1,070,000
                // the gap is 70,000 and a fetch runs, as it would for a cached time 70,000 ms
                // ahead.
                long diff = Math.abs(System.currentTimeMillis() - Long.parseLong(updateTime));
                if (diff > CONVERSATION_TIMEOUT_MS) {
                    fetchAllConversations(callback);
                } else if (callback != null) {
                    callback.onResult(updateTime);
                }
            } catch (NumberFormatException e) {
                // Non-numeric cached text falls back to a full fetch instead of failing.
                fetchAllConversations(callback);
            }
        }
    }

    /**
     * 会话请求完成后的回调。
     */
    public interface MessageCallback {
        /**
         * 返回结果。
         *
         * @param result 会话的更新时间
         */
        void onResult(String result);
    }
}
