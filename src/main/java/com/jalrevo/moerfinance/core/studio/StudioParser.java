/*
 * Converts server JSON replies for chat rooms, one-to-one chats, gifts, subscriptions,
 * notifications and account prompts into model objects. Most public methods first pass the raw
 * reply through extractData from the base parser and then read fields with lenient opt* getters,
 * so missing keys become empty strings, 0 or false. JSONExceptions are mostly caught and logged,
 * so callers get null, an empty list or a partly filled result instead of an exception. Chat
 * sessions are built by createChatByType or fillChatRoomInfo, which run fillGroupInfo, fillOwner
 * and fillAdmin on one session in that order, because later steps read what earlier ones set.
 * Message lists go through addMessages, which uses a MessageParser built over a fresh
 * MessageFactory on each call.
 */
package com.jalrevo.moerfinance.core.studio;

import android.content.Context;

import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.ai.user.RecommendedStudio;
import com.jalrevo.moerfinance.core.article.ContentItem;
import com.jalrevo.moerfinance.core.chat.ChatConfig;
import com.jalrevo.moerfinance.core.chat.ChatMessage;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.chat.GenericChat;
import com.jalrevo.moerfinance.core.chat.SecretaryChat;
import com.jalrevo.moerfinance.core.chat.StudioSystemChat;
import com.jalrevo.moerfinance.core.common.Comment;
import com.jalrevo.moerfinance.core.conversation.GroupInfo;
import com.jalrevo.moerfinance.core.conversation.RoomChatSession;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.BaseParser;
import com.jalrevo.moerfinance.core.studio.data.BadgeBase;
import com.jalrevo.moerfinance.core.studio.data.BroadcastGift;
import com.jalrevo.moerfinance.core.studio.data.AccountInfo;
import com.jalrevo.moerfinance.core.studio.data.ChatRecord;
import com.jalrevo.moerfinance.core.studio.data.GiftHistory;
import com.jalrevo.moerfinance.core.studio.data.GiftItem;
import com.jalrevo.moerfinance.core.studio.data.GiftMessage;
import com.jalrevo.moerfinance.core.studio.data.GiftRank;
import com.jalrevo.moerfinance.core.studio.data.MonthlyServiceBadge;
import com.jalrevo.moerfinance.core.studio.data.Notification;
import com.jalrevo.moerfinance.core.studio.data.StudioMessage2;
import com.jalrevo.moerfinance.core.studio.data.PrivateStudioBadge;
import com.jalrevo.moerfinance.core.studio.data.RemindedMe;
import com.jalrevo.moerfinance.core.studio.data.ServiceDetail;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.data.StudioConstants;
import com.jalrevo.moerfinance.core.studio.data.StudioInfo;
import com.jalrevo.moerfinance.core.studio.data.StudioInfo2;
import com.jalrevo.moerfinance.core.studio.data.StudioMessageResult;
import com.jalrevo.moerfinance.core.studio.data.StudioRecommend;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.studio.data.SubscriptionCard;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.i.studio.ChatCallback;
import com.jalrevo.moerfinance.i.studio.StudioDataParser;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.TextMessageBody;
import com.jalrevo.moerfinance.studio.helper.MessageFactory;
import com.jalrevo.moerfinance.studio.studioroom.DuplicateChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天服务器的解析
 */
public class StudioParser extends BaseParser implements StudioDataParser {

    private static final String TAG = "StudioParser";
    /**
     * Age limit used by removeExpiredMessages: a message whose timestamp lags the page's curtime
     * by more than this value (60000, in whatever units both values share) is moved out of the
     * page.
     */
    public static final int TIMEOUT_MS = 1000 * 60;

    /**
     * Reads the payload as a bare JSON object rather than an envelope and shows its "msg" field as
     * a toast. getString throws when "msg" is absent, so such a reply is only logged and no toast
     * appears.
     */
    @Override
    public void onMessageReceived(String info) {
        try {
            JSONObject object = new JSONObject(info);
            String msg = object.getString("msg");
            ToastUtils.show(msg);
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "订阅聊天室返回信息解析错误", e, info);
        }
    }

    public void parseStrategyMap(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);

        try {
            JSONObject object = new JSONObject(data);
            object.optJSONArray("startegy_map");

        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "订阅聊天室返回信息解析错误", e, responseInfo);
        }

    }

    /**
     * Returns null when extractData yields null, an empty list when the body is not a JSON object,
     * and otherwise the messages under "list" tagged as one-to-one Chat. Passing true as isPage
     * makes addMessages reverse the server order, so a list [a, b, c] comes back as [c, b, a].
     */
    @Override
    public ArrayList<StudioMessage> parseOneToOneMessages(String responseInfo, String msgEid) throws MoerException {
        String data = extractData(responseInfo);
        ArrayList<StudioMessage> msgs = null;
        if (data != null) {
            msgs = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(data);
                JSONArray array = object.optJSONArray("list");
                addMessages(msgs, array, StudioMessage.ChatType.Chat, true);
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "聊天加载一对一更多信息解析错误", e, responseInfo);
            }
        }
        return msgs;
    }

    /**
     * Unlike the one-to-one variant, the extracted data here is a bare JSON array, not an object
     * holding "list". Null data gives null and a malformed array gives an empty list. The caller's
     * isPage decides whether addMessages reverses the order.
     */
    @Override
    public ArrayList<StudioMessage> parseChatRoomMessages(String responseInfo, boolean isPage) throws MoerException {
        String data = extractData(responseInfo);

        ArrayList<StudioMessage> msgs = null;
        if (data != null) {
            msgs = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(data);
                addMessages(msgs, array, StudioMessage.ChatType.ChatRoom, isPage);
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "聊天加载更多信息解析错误", e, responseInfo);
            }
        }
        return msgs;
    }

    /**
     * Never returns null: null data or a malformed array leaves the list empty. Messages keep
     * server order because isPage is false.
     */
    @Override
    public List<StudioMessage> parseMissedMessages(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        ArrayList<StudioMessage> msgs = new ArrayList<>();
        if (data != null) {
            try {
                JSONArray array = new JSONArray(data);
                addMessages(msgs, array, StudioMessage.ChatType.ChatRoom, false);
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "聊天补漏更多信息解析错误", e, responseInfo);
            }
        }

        return msgs;
    }

    /**
     * A ServerInfo is returned even when parsing fails; its gift broadcast flag then keeps the
     * value ServerInfo starts with. A missing gift_broadcast key reads as false through
     * optBoolean.
     */
    @Override
    public ServerInfo parseServerInfo(String responseInfo) throws MoerException {
        Logger.debug(TAG, "parseServerInfo() called with: responseInfo = [" + responseInfo + "]");
        String data = extractData(responseInfo);
        ServerInfo info = new ServerInfo();
        try {
            JSONObject object = new JSONObject(data);
            info.setGiftBroadcast(object.optBoolean("gift_broadcast"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "同步服务信息接口解析错误", e, responseInfo);
        }
        return info;
    }

    /**
     * Each BroadcastGift is first built with only its mid so the checker can judge it. Only gifts
     * the checker does not report as duplicates get their other fields and are added. An error
     * partway through the array stops the loop, but gifts collected before it are still returned.
     */
    @Override
    public List<BroadcastGift> parseBroadcastGifts(DuplicateChecker<BroadcastGift> checker, String response) throws MoerException {
        Logger.debug(TAG, "parseBroadcastGift() called with: responseInfo = [" + response + "]");
        String responseInfo = extractData(response);
        List<BroadcastGift> gifts = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(responseInfo);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.optJSONObject(i);
                String mid = object.optString("mid");
                BroadcastGift gift = new BroadcastGift();
                gift.setMid(mid);
                if (!checker.isDuplicate(gift)) {
                    gift.setSendUserId(object.optString("send_user_id"));
                    gift.setRecvUserId(object.optString("recv_user_id"));
                    gift.setMsg(object.optString("msg"));
                    gift.setSendTime(object.optLong("send_time"));
                    // The raw JSON object is kept on the gift alongside the parsed fields, so
                    // later code can read keys not copied here.
                    gift.setRaw(object);
                    gifts.add(gift);
                }
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "广播礼物消息解析错误", e, response);
        }
        return gifts;
    }

    /**
     * Success is whatever isResponseSuccess reports for the whole response; no body fields are
     * read. The other check methods that return its value directly behave the same way.
     */
    @Override
    public boolean checkBroadcastResult(String responseInfo) throws MoerException {
        return isResponseSuccess(responseInfo);
    }

    /**
     * Fills a StudioMessageResult from an object carrying timestamp, curtime and list. Null data
     * returns the result without setting a message list. A parse error leaves the list empty or
     * partial. Expired messages are pruned last because pruning compares each message against
     * curtime.
     */
    @Override
    public StudioMessageResult parseChatRoomMessagePage(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);

        StudioMessageResult result = new StudioMessageResult();
        if (data != null) {
            result.setMessages(new ArrayList<>());
            try {
                JSONObject object = new JSONObject(data);
                result.setTimestamp(object.optString("timestamp"));
                result.setCurTime(object.optLong("curtime"));
                JSONArray array = object.optJSONArray("list");
                addMessages(result.getMessages(), array, StudioMessage.ChatType.ChatRoom, false);
                // Must follow setCurTime. If curtime is missing, optLong gives 0, every difference
                // 0 - timestamp is negative, and nothing is removed.
                removeExpiredMessages(result);
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "聊天加载更多信息解析错误", e, responseInfo);
            }
        }
        return result;
    }

    /**
     * Moves messages older than TIMEOUT_MS into the result's removed list. Example: with curtime
     * 1,000,000, a message at 930,000 differs by 70,000, which exceeds 60,000, so it moves; one at
     * 950,000 differs by 50,000 and stays. Removal happens in a single removeAll after the loop,
     * because removing from an ArrayList inside its for-each loop throws
     * ConcurrentModificationException.
     */
    public void removeExpiredMessages(StudioMessageResult result) {
        for (StudioMessage message : result.getMessages()) {
            if (result.getCurTime() - message.getTimestamp() > TIMEOUT_MS) {
                result.getRemovedMessages().add(message);
            }
        }
        result.getMessages().removeAll(result.getRemovedMessages());
    }

    /**
     * Shared by every message list parser above. A null array adds nothing. Each element is parsed
     * on its own, so a bad element is logged and skipped while the rest continue, and null results
     * from the parser are dropped. With isPage, each message is inserted at index 0, so the batch
     * ends up reversed and ahead of anything already in msgs. Otherwise messages are appended in
     * array order.
     */
    private void addMessages(List<StudioMessage> msgs, JSONArray array, StudioMessage.ChatType type, boolean isPage) {
        if (array != null) {
            MessageFactory factory = new MessageFactory();
            MessageParser parser = new MessageParser(factory);
            for (int i = 0; i < array.length(); ++i) {
                try {
                    StudioMessage msg = parser.parseMessage(array.getJSONObject(i));
                    if (msg != null) {
                        // The chat type comes from the caller, not from the message JSON, so the
                        // same parser output can be tagged Chat or ChatRoom.
                        msg.setChatType(type);
                        if (isPage) {
                            msgs.add(0, msg);
                        } else {
                            msgs.add(msg);
                        }
                    }
                } catch (JSONException e) {
                    Logger.exceptionWithRawInfo(getClass().getName(), "聊天加载更多信息解析错误", e, array.toString());
                }
            }
        }
    }

    /**
     * Builds the current user's profile and permissions in a room. Returns null when data is null
     * or the body is not a JSON object. Flags sent as strings, such as is_host, is_guest and
     * mute_free, become true only for exactly "1"; any other value, including a missing key, gives
     * false.
     */
    @Override
    public StudioUser parseChatUserInfo(String responseInfo) throws MoerException {
        StudioUser user = null;
        try {
            String data = extractData(responseInfo);
            if (data != null) {
                JSONObject object = new JSONObject(data);
                user = new StudioUser();
                user.setId(object.optString("uid"));
                user.setGroupId(object.optString("gid"));
                user.setPortraitUrl(object.optString("img_url"));
                user.setNickName(object.optString("user_name"));
                user.setRoleFlag(object.optString("role_flag"));
                user.setHost("1".equals(object.optString("is_host")));
                user.setGuest("1".equals(object.optString("is_guest")));
                user.setMuteFree("1".equals(object.optString("mute_free")));

                user.setMuteFlag(object.optString("mute_flag"));
                user.setMuteTime(object.optString("mute_time"));
                user.setExpireFlag(object.optString("expire_flag"));
                user.setExpireTime(object.optString("expire_time"));

                user.setDisplayName(object.optString("nick_name"));
                user.setUserType(object.optString("user_type"));
                user.setServerSend(object.optBoolean("server_send"));

                // A badge counts as active when its expire flag is missing or "1"; "0" or any
                // other text marks it inactive. Every user gets exactly two badges, private studio
                // first and monthly service second, with level 0 when the level key is absent.
                List<BadgeBase> badges   = new ArrayList<>();
                String          expire1  = object.optString("private_expire_flag");
                String          expire2  = object.optString("package_expire_flag");
                boolean         privat   = StringUtils.isEmpty(expire1) || "1".equals(expire1);
                boolean         servicce = StringUtils.isEmpty(expire2) || "1".equals(expire2);

                badges.add(new PrivateStudioBadge(object.optInt("stu_level"), privat));
                badges.add(new MonthlyServiceBadge(object.optInt("package_level"), servicce));
                user.setBadges(badges);

                user.setSpeechInterval(object.optString("speech_interval"));
                user.setRepeatPermission(object.optBoolean("repeat_permission"));

                // other_group is optional. When it is absent, the other group id and its
                // subscription state are left at the values StudioUser starts with.
                JSONObject child = object.optJSONObject("other_group");
                if (child != null) {
                    user.setOtherGroupId(child.optString("gid"));
                    user.setOtherGroupSubscribed("1".equals(child.optString("is_subscribe")));
                }
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "聊天用户信息解析错误", e, responseInfo);
        }
        return user;
    }

    /**
     * Each array element names its own chat type and goes through createChatByType; elements of
     * unknown type yield null and are left out. A JSONException stops the loop, but rooms built
     * before it are still returned.
     */
    @Override
    public ArrayList<ChatSession> parseSubscribedChatRooms(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        ArrayList<ChatSession> rooms = new ArrayList<>();
        if (data != null) {
            // 解析
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ChatSession chat = createChatByType(object);
                    if(chat != null) {
                        rooms.add(chat);
                    }
                }
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "订阅的聊天室列表信息解析错误", e, responseInfo);
            }
        }

        return rooms;
    }

    /**
     * Refreshes a known room from a detail response. If the body fails to parse, the room passed
     * in comes back unchanged. If fillStudioRoomInfo ends with a session that is not a StockGroup,
     * null is returned instead.
     */
    @Override
    public StockGroup parseSubscribedChatRoomInfo(String responseInfo, StockGroup room) throws MoerException {
        String data = extractData(responseInfo);
        try {
            JSONObject object = new JSONObject(data);
            room = fillStudioRoomInfo(object, room);
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "订阅的聊天室单个信息解析错误", e, responseInfo);
        }
        return room;
    }

    /**
     * Follows the same flow as the room variant but keeps whatever ChatSession subtype
     * fillChatRoomInfo returns, so group or one-to-one sessions are returned as they are.
     */
    @Override
    public ChatSession parseSubscribedChatInfo(String responseInfo, ChatSession session) throws MoerException {
        String data = extractData(responseInfo);
        try {
            JSONObject object = new JSONObject(data);
            session = fillChatRoomInfo(object, session);
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "订阅的聊天室单个信息解析错误", e, responseInfo);
        }
        return session;
    }

    /**
     * Maps the chattype string to a session class: "1" gives StockGroup, "2" GroupInfo, "5"
     * RoomChatSession, "601" SecretaryChat, "7" ChatMessage and "6" StudioSystemChat; a missing
     * key counts as "1". List items carry group fields at the top level, so fillGroupInfo reads
     * the item itself, while owner, admin and the latest message sit in sub-objects. Each fill
     * step tolerates a missing sub-object.
     */
    private ChatSession createChatByType(JSONObject object) {
        ChatSession chat;
        String type = object.optString("chattype", "1");
        if("1".equals(type)) {
            chat = new StockGroup();
        } else if("2".equals(type)) {
            chat = new GroupInfo();
        } else if("5".equals(type)) {
            chat = new RoomChatSession();
        } else if("601".equals(type)) {
            chat = new SecretaryChat();
        } else if("7".equals(type)) {
            chat = new ChatMessage();
        } else if("6".equals(type)) {
            chat = new StudioSystemChat();
        } else {
             // Any other chat type is not parsed here. Its gid is handed to StudioManager.openChat
             // with a null context and callback, and the null return tells callers to skip the
             // item.
             StudioManager.getInstance().openChat((Context) null, object.optString("gid"), (ChatCallback) null);
             return null;
        }

        // 填充
        fillGroupInfo(object, chat);
        // fillOwner runs after fillGroupInfo because it checks the name that step set to decide
        // whether the owner's portrait becomes the session image.
        fillOwner(object.optJSONObject("owner"), chat);
        fillAdmin(object.optJSONObject("admin"), chat);
        fillChatMessage(object.optJSONObject("msg"), chat);
        return chat;
    }


    /**
     * Turns a summary "msg" object into one text StudioMessage and adds it to the session, so list
     * views can show the latest message. Nothing happens when either argument is null. The text
     * itself sits under the inner "msg" key. The message is marked ChatRoom and SUCCESS whatever
     * kind of session receives it.
     */
    private ChatSession fillChatMessage(JSONObject object, ChatSession session) {
        if(object != null && session != null) {
            StudioMessage msg = new StudioMessage();
            TextMessageBody body = new TextMessageBody();
            body.setText(object.optString("msg"));
            msg.setBody(body);
            msg.setShowType(object.optInt("show_type"));

            msg.setChatType(StudioMessage.ChatType.ChatRoom);
            msg.setReceiver(object.optString("recv"));
            msg.setSender(object.optString("send"));
            msg.setTimestamp(object.optLong("send_time"));
            msg.setMsgId(object.optString("mid"));

            try {
                // extp arrives as a JSON string nested inside the object, so it is parsed a second
                // time. The objects array and original_id are copied only when non-empty. If extp
                // is not valid JSON, the trace is printed and the message is still added without
                // those fields.
                if (!StringUtils.isEmpty(object.optString("extp"))) {
                    JSONObject extpObject = new JSONObject(object.optString("extp"));
                    if(!StringUtils.isEmpty(extpObject.optString("objects"))){
                        JSONArray extObject = extpObject.optJSONArray("objects");
                        if(extObject != null){
                            msg.setExtObjects(extObject);
                        }
                    }
                    String originalId = extpObject.optString("original_id");
                    if (!StringUtils.isEmpty(originalId)){
                        msg.setOriginalId(originalId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            msg.setDeliveryStatus(StudioMessage.Status.valueOf("SUCCESS"));
            session.addMessage(msg);
        }

        return session;
    }

    /**
     * Handles detail responses, where group fields are nested under "group" rather than at the top
     * level as in list items. When session is null, fillGroupInfo creates one from that group's
     * chattype, and a null result ends here. Owner and admin are filled next, then the
     * type-specific member list: chat type "1" is cast to StockGroup and "2" to GroupInfo, so the
     * session must really be that class.
     */
    private ChatSession fillChatRoomInfo(JSONObject object, ChatSession session) throws JSONException {
        session = fillGroupInfo(object.optJSONObject("group"), session);
        if(session == null) {
            return session;
        }
        fillOwner(object.optJSONObject("owner"), session);
        fillAdmin(object.optJSONObject("admin"), session);
        if("1".equals(session.getChatType())) {
            JSONObject stock = object.optJSONObject("stock");
            StockGroup group = (StockGroup) session;
            identityRoomInfo(stock, group);
            fillMemberList(object.optJSONObject("subscribe"), group);
        } else if("2".equals(session.getChatType())) {
            fillSubscribeMemberList(object.optJSONObject("subscribe"), (GroupInfo) session);
        }

        // Runs after fillAdmin so that a top-level is_subscribe, when present, overrides the black
        // flag fillAdmin copied from the admin object.
        String is_subscribe = object.optString("is_subscribe");
        if (!StringUtils.isEmpty(is_subscribe)){
            session.getConfig().setBlackFlag(is_subscribe);
        }

        return session;
    }

    /**
     * Narrows the result to StockGroup. Example: a null room with a group whose chattype is "2"
     * yields a GroupInfo, so this method returns null.
     */
    private StockGroup fillStudioRoomInfo(JSONObject object, StockGroup room) throws JSONException {
        ChatSession session = fillChatRoomInfo(object, room);
        if(session != null && session instanceof StockGroup) {
            room = (StockGroup) session;
        } else {
            room = null;
        }
        return room;
    }

    /**
     * Creates a session when none is given: chattype "1" or a missing key gives StockGroup and "2"
     * gives GroupInfo. An empty string returns null. Any other value returns a fresh GenericChat
     * at once, with none of the fields below filled. An existing session is filled in place and
     * returned.
     */
    private ChatSession fillGroupInfo(JSONObject object, ChatSession session) {
        if(session == null) {
            String type = object.optString("chattype", "1");
            if("1".equals(type)) {
                session = new StockGroup();
            } else if("2".equals(type)) {
                session = new GroupInfo();
            } else if(StringUtils.isEmpty(type)){
                return session;
            }else{
                return new GenericChat();
            }
        }

        // With a null object, the session is returned as created or given, with no fields set.
        if(object != null) {
            session.setId(object.optString("gid"));
            // isNull is true both for a missing key and for JSON null, so short_gid is overwritten
            // only when the server sends a value.
            if (!object.isNull("short_gid"))
                session.setShortGid(object.optString("short_gid"));
            session.setType(object.optString("type"));
            session.setName(object.optString("name"));
            session.setTopic(object.optString("topic"));
            session.setDescription(object.optString("description"));
            session.setNotice(object.optString("notice"));
            session.setImage(object.optString("img"));
            session.setPrivateFlag(object.optString("private_flag"));
            session.setKind(object.optString("kind"));
            session.setTitle(object.optString("title"));
            // The session's studio record names the same room.
            session.getStudioInfo().setId(object.optString("gid"));
            session.getStudioInfo().setName(object.optString("name"));

            // The config is created only when absent, so flags already on an existing session's
            // config are updated rather than discarded.
            ChatConfig config = session.getConfig();
            if(config == null) {
                config = new ChatConfig();
                session.setConfig(config);
            }

            config.setBlocked("1".equals(object.optString("mute_switch")));
            config.setAllFreeUsersMuted("1".equals(object.optString("mute_free")));
            config.setPrivateStudio(object.optString("private_service"));
            config.setServiceType(object.optString("service_type"));
            // unread_msg_num is read as text and parsed. A missing key gives "", which throws
            // NumberFormatException just like a non-numeric value, and both leave the unread count
            // as it was. Example: "12" sets 12, while "" changes nothing.
            try {
                session.setUnreadCount(Integer.parseInt(object.optString("unread_msg_num")));
            } catch (NumberFormatException e) {}
            session.setInvestPackage(object.optString("invest_package"));
        }
        return session;
    }

    /**
     * Stores one StudioUser as owner on both the session and its studio info. When the session has
     * no name, the owner's portrait replaces the image, so a chat whose group name is empty shows
     * the owner's avatar.
     */
    private ChatSession fillOwner(JSONObject object, ChatSession session) {
        if(object != null && session != null) {
            StudioUser owner = new StudioUser();
            owner.setId(object.optString("uid"));
            owner.setNickName(object.optString("user_name"));
            owner.setPortraitUrl(object.optString("img_url"));
            owner.setUserType(object.optString("user_type"));
            session.setOwner(owner);
            session.getStudioInfo().setOwner(owner);
            if (StringUtils.isEmpty(session.getName())) {
                session.setImage(owner.getPortraitUrl());
            }
        }

        return session;
    }

    /**
     * Copies the current user's role and status from the admin object into the session config,
     * creating a config when absent; it is set back on the session at the end so a new one gets
     * attached. expire_flag is kept through setChatType, expire_time through setRoomName and
     * mute_time through setNotice, so readers of those config values receive these admin fields.
     */
    private ChatSession fillAdmin(JSONObject object, ChatSession session) {
        if(object != null && session != null) {
            ChatConfig config = session.getConfig();
            if(config == null) {
                config = new ChatConfig();
            }
            config.setStudioRole(object.optString("role_flag"));
            config.setShieldMessage("1".equals(object.optString("is_host")));
            config.setChatType(object.optString("expire_flag"));
            config.setRoomName(object.optString("expire_time"));
            config.setMuteFlag(object.optString("mute_flag"));

            // User type is "0" for any room type other than "1". Within room type "1", it is "1"
            // for the MASTER role or when private_expire_flag is "1", and "2" otherwise. Example:
            // a non-master with private_expire_flag "0" in a type "1" room gets "2".
            if(!session.getRoomType().equals("1")){
                config.setUserType("0");
            }else {
                if (StudioConstants.StudioRole.MASTER == config.getStudioRoleEnum()){
                    config.setUserType("1");
                } else if ("1".equals(object.optString("private_expire_flag"))){
                    config.setUserType("1");
                } else {
                    config.setUserType("2");
                }
            }
            config.setNotice(object.optString("mute_time"));
            // push_flag "0" maps to follow flag "true"; any other value, including a missing key,
            // gives "false".
            config.setFollowFlag("0".equals(object.optString("push_flag"))?"true":"false");
            config.setBlackFlag(object.optString("is_subscribe"));
            // The same is_subscribe value is kept raw as the black flag and as a boolean on the
            // studio info, where it is true only for "1".
            session.getStudioInfo().setSubscribed("1".equals(object.optString("is_subscribe")));
            session.setConfig(config);
        }

        return session;
    }

    /**
     * Replaces the room's member list with users built from subscribe.list. Display name and
     * unique id are copied from nickname and id, because each item carries only uid, user_name and
     * img_url. total is stored as the subscriber count text. A null subscribe object leaves the
     * room untouched.
     */
    private StockGroup fillMemberList(JSONObject object, StockGroup room) throws JSONException {
        if(object != null) {
            JSONArray array = object.optJSONArray("list");

            ArrayList<StudioUser> members = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                StudioUser user = new StudioUser();
                user.setId(item.optString("uid"));
                user.setNickName(item.optString("user_name"));
                user.setPortraitUrl(item.optString("img_url"));
                user.setDisplayName(user.getNickName());
                user.setUniqueId(user.getId());
                members.add(user);
            }
            room.setSubNum(object.optString("total"));
            room.setMembers(members);
        }
        return room;

    }

    /**
     * Applies the same member mapping as fillMemberList to a GroupInfo instead of a StockGroup.
     */
    private GroupInfo fillSubscribeMemberList(JSONObject object, GroupInfo info) throws JSONException {
        if(object != null) {
            JSONArray array = object.optJSONArray("list");

            ArrayList<StudioUser> members = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                StudioUser user = new StudioUser();
                user.setId(item.optString("uid"));
                user.setNickName(item.optString("user_name"));
                user.setPortraitUrl(item.optString("img_url"));
                user.setDisplayName(user.getNickName());
                user.setUniqueId(user.getId());
                members.add(user);
            }
            info.setSubNum(object.optString("total"));
            info.setMembers(members);
        }
        return info;
    }

    /**
     * Parses one list-style item through createChatByType and returns it only when it is a
     * StockGroup. Any other chat type, an unknown type or a parse error gives null.
     */
    @Override
    public StockGroup parseSingleChatRoom(String responseInfo) throws MoerException {
        StockGroup room = null;
        String data = extractData(responseInfo);
        if (data != null) {
            try {
                JSONObject object = new JSONObject(data);
                ChatSession session = createChatByType(object);
                if(session != null && session.getConfig() != null){
                    StringUtils.isEmpty(session.getConfig().getChatType());
                }
                if(session instanceof StockGroup) {
                    room = (StockGroup) session;
                }
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "单个聊天室信息解析错误", e, responseInfo);
            }
        }
        return room;
    }

    /**
     * Reads responseInfo directly as a JSON array without calling extractData, so the caller
     * passes the bare list. Here user_name feeds the display name and the nickname is copied from
     * it, the reverse of the member parsers. A bad element stops the loop, but users parsed before
     * it are returned. A null input gives an empty list.
     */
    @Override
    public ArrayList<StudioUser> parseSubscribedUserList(String responseInfo) {
        ArrayList<StudioUser> list = new ArrayList<>();
        if (responseInfo != null) {
            try {
                JSONArray array = new JSONArray(responseInfo);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    StudioUser user = new StudioUser();
                    user.setId(object.optString("uid"));
                    user.setRoleFlag(object.optString("role_flag"));
                    user.setExpireFlag(object.optString("expire_flag"));
                    user.setExpireTime(object.optString("expire_time"));
                    user.setMuteFlag(object.optString("mute_flag"));
                    user.setMuteTime(object.optString("mute_time"));
                    user.setDisplayName(object.optString("user_name"));
                    user.setPortraitUrl(object.optString("img_url"));
                    user.setUniqueId(user.getId());
                    user.setNickName(user.getDisplayName());
                    user.setUserType(object.optString("user_type"));

                    // Badge flags follow the same rule as in parseChatUserInfo: a missing flag or
                    // "1" marks the badge active.
                    List<BadgeBase> badges   = new ArrayList<>();
                    String          expire1  = object.optString("private_expire_flag");
                    String          expire2  = object.optString("package_expire_flag");
                    boolean         privat   = StringUtils.isEmpty(expire1) || "1".equals(expire1);
                    boolean         servicce = StringUtils.isEmpty(expire2) || "1".equals(expire2);

                    badges.add(new PrivateStudioBadge(object.optInt("stu_level"), privat));
                    badges.add(new MonthlyServiceBadge(object.optInt("package_level"), servicce));
                    user.setBadges(badges);

                    list.add(user);
                }
            } catch (JSONException e) {
                Logger.exception(getClass().getName(), "聊天室订阅用户列表信息解析错误", e);
            }
        }

        return list;
    }

    @Override
    public boolean checkUpdateResult(String responseInfo) throws MoerException {
        return isResponseSuccess(responseInfo);
    }

    /**
     * Builds ranking cards directly rather than through createChatByType, because rank items use
     * their own keys such as is_free (stored as the type), desc and msg_num. Returns null when
     * data is null or the array itself is malformed. An error in one item stops the loop, but
     * rooms built before it are kept.
     */
    @Override
    public ArrayList<StockGroup> parseStudioDiscoverRank(String responseInfo) throws MoerException {
        ArrayList<StockGroup> list = null;
        String data = extractData(responseInfo);
        if (data != null) {
            try {
                JSONArray array = new JSONArray(data);
                list = new ArrayList<>();
                for (int i = 0, length = array.length(); i < length; i++) {
                    JSONObject object = array.getJSONObject(i);
                    StockGroup room = new StockGroup();

                    ChatConfig config = new ChatConfig();

                    StudioUser owner = new StudioUser();
                    owner.setTag(object.optString("tag"));
                    owner.setNickName(object.optString("user_name"));

                    StudioMessageResult latest = new StudioMessageResult();

                    room.setOwner(owner);
                    room.setUserType(object.optString("user_type"));
                    room.setImage(object.optString("img_url"));

                    room.setName(object.optString("name"));
                    room.setTopic(object.optString("topic"));

                    room.setOnlineNum(object.optString("online_num"));
                    room.setOnlineNumText(object.optString("online_num_text"));
                    room.setSubNum(object.optString("sub_num"));
                    room.setSubNumText(object.optString("sub_num_text"));
                    room.setId(object.optString("gid"));
                    room.setType(object.optString("is_free"));
                    config.setBlackFlag(object.optString("is_subscribe"));
                    room.setDescription(object.optString("desc"));
                    room.setConfig(config);
                    room.setPopularity(object.optString("popularity"));
                    if (!object.isNull("short_gid"))
                        room.setShortGid(object.optString("short_gid"));

                    room.setLabel(object.optString("label"));
                    room.setPrivateFlag(object.optString("private_flag"));

                    // The response key is spelled "lastest". When it is absent the room still gets
                    // an empty StudioMessageResult. When it is present, two trailing spaces are
                    // appended to the text, so "hi" is stored as "hi  ".
                    JSONObject lastestObject = object.optJSONObject("lastest");
                    if (lastestObject != null) {
                        latest.setTimestamp(lastestObject.optString("send_time"));
                        latest.setLastMessage(lastestObject.optString("msg") + "  ");
                    }
                    room.setLatestMessage(latest);

                    // optInt gives 0 for a missing msg_num, so every ranked room gets an explicit
                    // unread count.
                    room.setUnreadCount(object.optInt("msg_num"));
                    room.setSpeakNum(object.optString("speak_num"));

                    list.add(room);
                }

            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "聊天室发现排行解析错误", e, responseInfo);
            }
        }
        return list;
    }

    @Override
    public boolean checkSubscribeResult(String responseInfo) throws MoerException {
        return isResponseSuccess(responseInfo);
    }

    /**
     * Returns true whenever isResponseSuccess returns without throwing. Its boolean result is not
     * used, so a MoerException is the only failure signal here.
     */
    @Override
    public boolean checkSendResult(String responseInfo) throws MoerException {
        isResponseSuccess(responseInfo);
        return true;
    }

    /**
     * Success means extractData did not throw; the extracted data is discarded. checkEditResult
     * and checkReadResult below work the same way.
     */
    @Override
    public boolean checkDeleteResult(String responseInfo) throws MoerException {
        extractData(responseInfo);
        return true;
    }

    @Override
    public boolean checkEditResult(String responseInfo) throws MoerException {
        extractData(responseInfo);
        return true;
    }

    @Override
    public boolean checkReadResult(String responseInfo) throws MoerException {
        extractData(responseInfo);
        return true;
    }

    @Override
    public boolean checkUnsubscribeResult(String responseInfo) throws MoerException {
        return isResponseSuccess(responseInfo);
    }

    /**
     * Each card is marked subscribed only when subscribe_flag is exactly "1". Bad JSON gives an
     * empty or partial list rather than an exception.
     */
    @Override
    public List<SubscriptionCard> parseSubscriptionCards(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        List<SubscriptionCard> cards = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                SubscriptionCard card = new SubscriptionCard();
                card.setCardName(object.optString("card_name"));
                card.setPrice(object.optString("price"));
                card.setPackageName(object.optString("package"));
                card.setGid(object.optString("gid"));
                card.setSubscribed("1".equals(object.optString("subscribe_flag")));
                cards.add(card);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "付费订阅时长选择卡片解析错误", e, responseInfo);
        }
        return cards;
    }

    /**
     * Returns null when the body is not a JSON object, and an empty string when it is an object
     * without expire_time, since optString falls back to "".
     */
    @Override
    public String parseSubscriptionExpireTime(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        String result = null;
        try {
            JSONObject object = new JSONObject(data);
            result = object.optString("expire_time");
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(getClass().getName(), "付费订阅到期时间", e, responseInfo);
        }
        return result;
    }

    /**
     * Null data gives an empty list. freeCnt becomes 0 when it is absent or not numeric.
     */
    @Override
    public List<GiftItem> parseGiftList(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        List<GiftItem> items = new ArrayList<>();

        if (data != null) {
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    GiftItem giftItem = new GiftItem();
                    giftItem.setTitle(item.optString("title"));
                    giftItem.setDescription(item.optString("descr"));
                    giftItem.setImage(item.optString("img"));
                    giftItem.setPrice(item.optString("price"));
                    giftItem.setGiftId(item.optString("gift_id"));
                    giftItem.setFreeCount(item.optInt("freeCnt"));
                    items.add(giftItem);
                }
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "礼物列表解析错误", e, responseInfo);
            }
        }
        return items;
    }

    /**
     * Returns null only when data is null. "list" is read as text and parsed again, so a missing
     * list gives "" and the JSONArray constructor throws; the history then keeps its totals but
     * has no records set. Each record gets an empty extra.
     */
    @Override
    public GiftHistory parseGiftHistory(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        GiftHistory giftHistory = null;
        if (data != null) {
            try {
                giftHistory = new GiftHistory();
                JSONObject object = new JSONObject(data);
                ArrayList<GiftMessage> item = new ArrayList<>();
                giftHistory.setTotalCount(object.optString("total_count"));
                giftHistory.setTotalPrice(object.optString("total_price"));
                JSONArray array = new JSONArray(object.optString("list"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject childObject = array.getJSONObject(i);
                    GiftMessage giftMessage = new GiftMessage();
                    giftMessage.setUserImage(childObject.optString("user_img_url"));
                    giftMessage.setGiftId(childObject.optString("gift_id"));
                    giftMessage.setUserName(childObject.optString("user_name"));
                    giftMessage.setRecvTime(childObject.optString("recv_time"));
                    giftMessage.setPrice(childObject.optString("price"));
                    giftMessage.setImage(childObject.optString("img"));
                    giftMessage.setTitle(childObject.optString("title"));
                    giftMessage.setExtra("");
                    item.add(giftMessage);
                }
                giftHistory.setRecords(item);
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "礼物历史记录解析错误", e, responseInfo);
            }
        }
        return giftHistory;
    }


    @Override
    public boolean checkBlackListResult(String responseInfo) throws MoerException {
        return isResponseSuccess(responseInfo);
    }

    /**
     * Parses one message object with MessageParser, passing 1 and the GroupChat type. A JSON error
     * returns null without logging.
     */
    @Override
    public StudioMessage parseGroupChatMessage(String responseInfo) throws MoerException {
        MessageFactory factory = new MessageFactory();
        MessageParser parser = new MessageParser(factory);
        try {
            return parser.parseMessage(new JSONObject(extractData(responseInfo)), 1, StudioMessage.ChatType.GroupChat);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Expects both owner and admin objects. The owner's identity comes from owner, while mute,
     * expire, role and privacy_switch come from admin and are set on the same owner user. subList
     * is optional and becomes a list of minimal StockGroups. Returns null only when data is null;
     * a JSON error returns the StudioInfo2 with whatever was set before it.
     */
    @Override
    public StudioInfo2 parseGroupMemberData(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        StudioInfo2 studioInfo = null;
        if (data != null) {
            try {
                studioInfo = new StudioInfo2();
                StudioUser owner = new StudioUser();
                List<StockGroup> list = new ArrayList<>();
                StockGroup group;
                JSONObject ownerObject;
                JSONObject adminObject;
                JSONObject object = new JSONObject(data);

                ownerObject = object.optJSONObject("owner");
                adminObject = object.optJSONObject("admin");

                owner.setId(ownerObject.optString("uid"));
                owner.setNickName(ownerObject.optString("user_name"));
                owner.setPersonalDescription(ownerObject.optString("desc"));
                owner.setPortraitUrl(ownerObject.optString("img_url"));
                owner.setMuteFlag(adminObject.optString("mute_flag"));
                owner.setExpireFlag(adminObject.optString("expire_flag"));
                owner.setRoleFlag(adminObject.optString("role_flag"));
                owner.setShowMessageEntrance("1".equals(adminObject.optString("privacy_switch")));
                owner.setUniqueId(owner.getId());
                owner.setDisplayName(owner.getDisplayName());
                owner.setUserType(ownerObject.optString("user_type"));
                owner.setServerSend(ownerObject.optBoolean("server_send"));

                JSONArray array = object.optJSONArray("subList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject childObject = array.getJSONObject(i);
                        group = new StockGroup();
                        group.setId(childObject.optString("gid"));
                        group.setImage(childObject.optString("img_url"));
                        group.setName(childObject.optString("name"));
                        if (!childObject.isNull("short_gid"))
                            group.setShortGid(childObject.optString("short_gid"));
                        list.add(group);
                    }
                }

                // is_subscribe is read here as a JSON boolean that defaults to false, unlike the
                // "1" strings used elsewhere in this parser.
                owner.setSubscribed(object.optBoolean("is_subscribe", false));

                studioInfo.setRoleFlag(object.optString("role_flag"));
                studioInfo.setOwner(owner);
                studioInfo.setSubscriptions(list);

            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(getClass().getName(), "成员管理数据解析错误", e, responseInfo);
            }
        }
        return studioInfo;
    }

    @Override
    public boolean checkMuteResult(String responseInfo) throws MoerException {
        return isResponseSuccess(responseInfo);
    }

    @Override
    public boolean checkRoleResult(String responseInfo) throws MoerException {
        return isResponseSuccess(responseInfo);
    }

    /**
     * rank uses getInt, so an item without a numeric rank throws and ends the loop, while ranks
     * parsed before it are still returned. Null data gives null.
     */
    @Override
    public ArrayList<GiftRank> parseGiftRank(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        ArrayList<GiftRank> giftRanks = null;
        if (data != null) {
            try {
                giftRanks = new ArrayList<>();
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    GiftRank giftRank = new GiftRank();
                    JSONObject object = array.getJSONObject(i);
                    giftRank.setImage(object.optString("img_url"));
                    giftRank.setUid(object.optString("uid"));
                    giftRank.setNum(object.optString("num"));
                    giftRank.setMoney(object.optString("money"));
                    giftRank.setName(object.optString("name"));
                    giftRank.setRank(object.getInt("rank"));
                    giftRanks.add(giftRank);
                }
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(TAG, "parseGiftRank", e, responseInfo);
            }
        }
        return giftRanks;
    }

    /**
     * Splits gift records into two lists. Key "1" holds huojian_list in server order. Key "2"
     * holds other_list reversed by inserting at index 0, so [x, y, z] becomes [z, y, x]. A missing
     * or empty array leaves its key out of the map. parseGiftRecord uses getInt for count, so one
     * bad record aborts the rest and leaves only lists already put in the map. Null data gives
     * null.
     */
    @Override
    public Map<String, ArrayList<GiftMessage>> parseGiftTimeList(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        Map<String, ArrayList<GiftMessage>> giftMap = null;
        if (data != null) {
            try {
                giftMap = new HashMap<>();
                JSONObject object   = new JSONObject(data);
                JSONArray  helpful  = object.optJSONArray("huojian_list");
                JSONArray  receipts = object.optJSONArray("other_list");

                if (helpful != null && helpful.length() > 0) {
                    ArrayList<GiftMessage> safe = new ArrayList<>();
                    for (int i = 0; i < helpful.length(); i++) {
                        safe.add(parseGiftRecord(helpful, i));
                    }
                    giftMap.put("1", safe);
                }
                if (receipts != null && receipts.length() > 0) {
                    ArrayList<GiftMessage> receiptList = new ArrayList<>();
                    for (int i = 0; i < receipts.length(); i++) {
                        receiptList.add(0, parseGiftRecord(receipts, i));
                    }
                    giftMap.put("2", receiptList);
                }

            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(TAG, "parseGiftTimeList", e, responseInfo);
            }
        }
        return giftMap;
    }

    /**
     * Builds one GiftMessage from the element at index. gift_id fills both extra and the gift id,
     * and the user name is left empty. count uses getInt, so a missing or non-numeric count throws
     * to the caller.
     */
    private GiftMessage parseGiftRecord(JSONArray receipt, int index) throws JSONException {
        JSONObject receiptObject = receipt.getJSONObject(index);
        GiftMessage message = new GiftMessage();
        message.setExtra(receiptObject.optString("gift_id"));
        message.setGiftId(receiptObject.optString("gift_id"));
        message.setTitle(receiptObject.optString("title"));
        message.setImage(receiptObject.optString("img"));
        message.setPrice(receiptObject.optString("price"));
        message.setUid(receiptObject.optString("uid"));
        message.setUserName("");
        message.setUserImage(receiptObject.optString("user_img_url"));
        message.setRecvTime(receiptObject.optString("recv_time"));
        message.setCount(receiptObject.getInt("count"));
        return message;
    }

    /**
     * Each entry becomes a RecommendedStudio that pairs a minimal StockGroup with an AuthorInfo.
     * group_id fills both the id and the short gid, and fans_num defaults to 0.
     */
    @Override
    public ArrayList<RecommendedStudio> parseRecommendedStudios(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        ArrayList<RecommendedStudio> studios = new ArrayList<RecommendedStudio>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                RecommendedStudio studio1 = new RecommendedStudio();
                StockGroup studio = new StockGroup();

                studio.setName(object.optString("name"));
                studio.setId(object.optString("group_id"));
                studio.setShortGid(object.optString("group_id"));
                studio.setTopic(object.optString("group_topic"));
                studio.setOnlineNum(object.optString("online_num"));
                studio.setSubNum(object.optString("sub_num"));
                studio.setImage(object.optString("group_img"));
                studio1.setGroup(studio);

                AuthorInfo user = new AuthorInfo();
                user.setNickName(object.optString("user_name"));
                user.setId(object.optString("user_id"));
                user.setFansCount(object.optInt("fans_num", 0));
                user.setPortraitUrl(object.optString("user_img"));
                studio1.setAuthor(user);

                studio1.setStyle(object.optString("style"));
                studios.add(studio1);

            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserRecommendStudio", e, responseInfo);
        }
        return studios;
    }

    /**
     * Only name and gid are read, into plain ChatSession objects rather than a typed subclass.
     */
    @Override
    public ArrayList<ChatSession> parseAssociatedGroups(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        ArrayList<ChatSession> groups = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ChatSession group = new ChatSession();
                group.setName(object.optString("name"));
                group.setId(object.optString("gid"));
                groups.add(group);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserAssociateGroup", e, responseInfo);
        }
        return groups;
    }

    /**
     * Returns null when the body is not a JSON object. The blacklist flags count as true for any
     * value other than the text "false", so a missing key ("") also reads as blacklisted.
     * is_follow and is_followed default to false. push_flag is stored as sent, without the "0" to
     * "true" mapping used for session lists.
     */
    @Override
    public RoomChatSession parseOneToOneInfo(String responseInfo) throws MoerException {
        String    data = extractData(responseInfo);
        RoomChatSession info = null;
        try {
            JSONObject object = new JSONObject(data);
            info = new RoomChatSession();
            info.setId(object.optString("uid"));
            info.setName(object.optString("user_name"));
            info.setDescription(object.optString("desc"));
            info.setImage(object.optString("img"));
            String inBlack   = object.optString("in_black");
            String inHisBlack = object.optString("in_his_black");
            info.setInBlack(!"false".equals(inBlack));
            info.setInHisBlack(!"false".equals(inHisBlack));

            info.setFollow(object.optBoolean("is_follow", false));
            info.setFollowed(object.optBoolean("is_followed", false));
            info.setMessageBoard(object.optBoolean("message_board"));
            info.getConfig().setFollowFlag(object.optString("push_flag"));
            info.setUserType(object.optString("user_type"));
            info.setLabelTip(object.optString("labeltip"));
            info.setOfficial(object.optBoolean("is_official"));

        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseOneToOneInfo", e, responseInfo);
        }
        return info;
    }

    /**
     * Keeps only entries whose chattype is "user" and skips the rest. Each kept entry becomes a
     * RoomChatSession with its latest message attached by fillChatMessage. The message board is on
     * unless isfriend is "1", in-black is true only for isblack "1", and the black flag is set to
     * "true" for every entry.
     */
    @Override
    public ArrayList<RoomChatSession> parsePrivateMessageList(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        ArrayList<RoomChatSession> users = new ArrayList<>();
        try {
            JSONArray array  = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                JSONObject msgObj = object.optJSONObject("msg");
                RoomChatSession user = new RoomChatSession();

                if ("user".equals(object.optString("chattype"))) {
                    user.setId(object.optString("uid"));
                    user.setName(object.optString("name"));
                    user.setImage(object.optString("img"));

                    user.setFollow(object.optBoolean("isfollow"));
                    user.setUserType(object.optString("user_type"));
                    // optInt gives 0 for a missing unread_msg_num, unlike fillGroupInfo, where an
                    // unparsable value leaves the previous count in place.
                    user.setUnreadCount(object.optInt("unread_msg_num"));
                    user.setMessageBoard(!"1".equals(object.optString("isfriend")));
                    user.setInBlack(("1".equals(object.optString("isblack"))));

                    fillChatMessage(msgObj, user);

                    ChatConfig config = user.getConfig();
                    config.setBlackFlag("true");
                    config.setFollowFlag("0".equals(object.optString("push_flag"))?"true":"false");
                    user.setConfig(config);
                    users.add(user);

                }
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parsePrivateMessageList", e, responseInfo);
        }
        return users;
    }

    @Override
    public boolean checkFollowResult(String responseInfo) throws MoerException {
        return isResponseSuccess(responseInfo);
    }

    /**
     * The list is created before parsing, so a malformed body gives an empty list and a bad
     * element gives a partial one; the result is not null.
     */
    @Override
    public ArrayList<Notification> parseNotifications(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        ArrayList<Notification> list = null;
        try {
            list = new ArrayList<>();
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); ++i) {
                list.add(parseNotification(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseNotification", e, responseInfo);
        }
        return list;
    }

    /**
     * Each notification is built as a StudioMessage2 and read from camelCase keys. Missing counts
     * and timestamps become 0.
     */
    private Notification parseNotification(JSONObject object) {
        Notification notification = new StudioMessage2();
        notification.setAvatarUrl(object.optString("avatarUrl"));
        notification.setTitle(object.optString("title"));
        notification.setType(object.optString("type"));
        notification.setNoticeId(object.optString("noticeId"));
        notification.setLatestMessage(object.optString("latestMessage"));
        notification.setTimestamp(object.optLong("timestamp"));
        notification.setMessageCount(object.optInt("messageCount"));
        return notification;
    }

    @Override
    public boolean checkNoticeResult(String responseInfo) throws MoerException {
        return isResponseSuccess(responseInfo);
    }

    /**
     * Maps each service order onto a Comment, with uStuplan_ keys for the buyer and stuplan_ keys
     * for the plan. open is true only for "1", and the remaining days stay as text.
     */
    @Override
    public List<Comment> parsePrivateStudioServiceOrders(String response) throws MoerException {
        String responseInfo = extractData(response);
        List<Comment> comments = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(responseInfo);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                Comment comment = new Comment();
                comment.setUserId(object.optString("uStuplan_userId"));
                comment.setUserName(object.optString("uStuplan_userName"));
                comment.setPortrait(object.optString("uStuplan_userPortrait"));
                comment.setUserType(object.optString("uStuplan_userType"));
                comment.setEndTime(object.optString("stuplan_endtime"));
                comment.setOpen("1".equals(object.optString("stuplan_ifOpenStuplan")));
                comment.setRemainingDays(object.optString("stuplan_remaingDays"));
                comment.setGid(object.optString("stuplan_gid"));
                comments.add(comment);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parsePrivateStudioServiceOrders", e, response);
        }

        return comments;
    }

    /**
     * Catches every Exception, not only JSON errors, and prints its trace instead of logging it.
     * Records parsed before the failure are returned.
     */
    @Override
    public List<ChatRecord> parseChatRecords(String response) throws MoerException {
        String responseInfo = extractData(response);
        List<ChatRecord> records = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(responseInfo);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ChatRecord record = new ChatRecord();
                record.setId(object.optString("id"));
                record.setImage(object.optString("img"));
                record.setMsgType(object.optInt("msg_type"));
                record.setGid(object.optString("gid"));
                record.setMsg(object.optString("msg"));
                record.setCreateTime(object.optString("create_time"));
                record.setSend(object.optString("send"));
                records.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return records;
    }

    /**
     * Always returns a ServiceDetail; its fields stay unset when the body fails to parse.
     */
    @Override
    public ServiceDetail parseServiceDetail(String response) throws MoerException {
        String responseInfo = extractData(response);
        ServiceDetail detail = new ServiceDetail();
        try {
            JSONObject object = new JSONObject(responseInfo);
            detail.setUid(object.optString("uid"));
            detail.setUserName(object.optString("user_name"));
            detail.setDescription(object.optString("description"));
            detail.setServiceDesc(object.optString("service_desc"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return detail;
    }

    /**
     * True when feed_num is non-zero, so feed_num 3 gives true. A missing or non-numeric feed_num
     * reads as 0, and any exception is swallowed, so both cases give false.
     */
    @Override
    public boolean checkHasFeed(String response) throws MoerException {
        String responseInfo = extractData(response);
        boolean result = false;
        try {
            JSONObject object = new JSONObject(responseInfo);
            int i = object.optInt("feed_num");
            result = i != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each element becomes a ContentItem built from content and type; missing keys give empty
     * strings.
     */
    @Override
    public ArrayList<ContentItem> parseSubscriptionAgreement(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        ArrayList<ContentItem> arrayList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ContentItem contentItem = new ContentItem(object.optString("content"), object.optString("type"));
                arrayList.add(contentItem);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parsePrivateStudioSubscriptionAgreement", e, responseInfo);
        }
        return arrayList;
    }

    @Override
    public boolean checkSpeakResult(String responseInfo) throws MoerException {
        return isResponseSuccess(responseInfo);
    }

    /**
     * The time is returned as the server's text. The result is null only when the body is not a
     * JSON object.
     */
    @Override
    public String parseServerTime(String responseInfo) throws MoerException {
        String data = extractData(responseInfo);
        String time = null;
        try {
            JSONObject object = new JSONObject(data);
            time = object.optString("time");
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseSyncServerTime", e, responseInfo);
        }
        return time;
    }

    /**
     * Parses the shared message with 5 and the one-to-one Chat type. Unlike parseGroupChatMessage,
     * a JSON error is logged before null is returned.
     */
    @Override
    public StudioMessage parseShareToPersonalChat(String responseInfo) throws MoerException {
        MessageFactory factory = new MessageFactory();
        MessageParser parser = new MessageParser(factory);
        try {
            return parser.parseMessage(new JSONObject(extractData(responseInfo)), 5, StudioMessage.ChatType.Chat);
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parserShareToPersonalChat", e, responseInfo);
        }
        return null;
    }

    /**
     * Reads the paid service description and its purchase cards. is_buy is read once and marks
     * every card, so a buyer sees all cards as subscribed. Because Exception is caught, a missing
     * "list" (reparsed from "" and thrown) leaves the top-level fields set but attaches no cards.
     */
    @Override
    public StudioInfo parseServiceInfo(String response) throws MoerException {
        String responseInfo = extractData(response);
        StudioInfo info = new StudioInfo();
        List<SubscriptionCard> cards = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(responseInfo);
            info.setPayInfo(object.optString("payinfo"));
            info.setMonthInfo(object.optString("monthInfo"));
            info.setTip(object.optString("tip"));
            info.setCouponDescribe(object.optString("coupon_describe"));
            info.setFlag(object.optString("flag"));
            info.setCategory(object.optString("category"));
            info.setDiscount(object.optString("discount"));
            boolean isBuy = "1".equals(object.optString("is_buy"));
            info.setBuy(isBuy);
            JSONArray array = new JSONArray(object.optString("list"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                SubscriptionCard card = new SubscriptionCard();
                card.setCardName(jsonObject.optString("card_name"));
                card.setPrice(jsonObject.optString("price"));
                card.setPackageName(jsonObject.optString("package"));
                card.setGid(jsonObject.optString("gid"));
                card.setSubscribed(isBuy);
                card.setOriginPrice(jsonObject.optString("origin_price"));
                // A card's discount text falls back to describe when discount is empty. Example:
                // discount "" with describe "limited" stores "limited", while a non-empty discount
                // is used as is.
                card.setDiscount(StringUtils.isEmpty(jsonObject.optString("discount")) ?
                        jsonObject.optString("describe") : jsonObject.optString("discount"));
                cards.add(card);
            }
            info.setCards(cards);
        } catch (Exception e) {
            Logger.exceptionWithRawInfo(TAG, "parsePrivateStudioServiceInfo: 聊天VIP描述信息解析错误", e, response);
        }
        return info;
    }

    /**
     * Each mention keeps the sent and received messages with their extp strings unparsed, and
     * every field stays as text. An error returns the mentions parsed so far.
     */
    @Override
    public List<RemindedMe> parseRemindedMeList(String response) throws MoerException {
        String responseInfo = extractData(response);
        List<RemindedMe> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(responseInfo);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                RemindedMe me = new RemindedMe();
                me.setId(object.optString("id"));
                me.setType(object.optString("type"));
                me.setRecvMsg(object.optString("recv_msg"));
                me.setRecvExtp(object.optString("recv_extp"));
                me.setRecv(object.optString("recv"));
                me.setSendExtp(object.optString("send_extp"));
                me.setSend(object.optString("send"));
                me.setSendMsg(object.optString("send_msg"));
                me.setSendRole(object.optString("send_role"));
                me.setSendTime(object.optString("send_time"));
                me.setGid(object.optString("gid"));
                me.setSendName(object.optString("send_name"));
                me.setSendImg(object.optString("send_img"));
                list.add(me);
            }
        } catch (Exception e) {
            Logger.exceptionWithRawInfo(TAG, "parseRemindedMeList: 提到我的解析错误", e, response);
        }

        return list;
    }

    /**
     * Returns a new StockGroup holding only the notice and its update time, not the full room. The
     * result is null when the body is not a JSON object.
     */
    @Override
    public StockGroup parseStudioBulletin(String response) throws MoerException {
        String responseInfo = extractData(response);
        StockGroup group = null;
        try {
            JSONObject object = new JSONObject(responseInfo);
            group = new StockGroup();
            group.setNotice(object.optString("notice"));
            group.setUpdateTime(object.optString("update_time"));
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseStudioBulletin", e, response);
        }
        return group;
    }

    /**
     * start_time and end_time are multiplied by 1000, so 1700 is stored as 1700000, and missing
     * values stay 0. Returns null when parsing fails before the object is created, and otherwise
     * the fields set before any failure.
     */
    @Override
    public StudioRecommend parseStudioRecommendedTab(String response) throws MoerException {
        String responseInfo = extractData(response);
        StudioRecommend recommend = null;
        try {
            JSONObject object = new JSONObject(responseInfo);
            recommend = new StudioRecommend();
            recommend.setSubscribed(object.optBoolean("is_subscribe"));
            recommend.setImage(object.optString("img"));
            recommend.setType(object.optString("type"));
            recommend.setStartTime(object.optLong("start_time") * 1000);
            recommend.setEndTime(object.optLong("end_time") * 1000);
            recommend.setStatus(object.optString("status"));
            recommend.setGid(object.optString("gid"));
            recommend.setUserName(object.optString("user_name"));
            recommend.setTitle(object.optString("title"));
            recommend.setRecommendId(object.optString("recommendId"));
            recommend.setHidden(object.optBoolean("is_hidden"));
        } catch (Exception e) {
            Logger.exceptionWithRawInfo(TAG, "parseStudioRecommendedTab: 聊天室列表开讲或主题聊天解析错误", e, response);
        }
        return recommend;
    }

    /**
     * Always returns an AccountInfo; a parse failure leaves its flags at the values AccountInfo
     * starts with.
     */
    @Override
    public AccountInfo parseAccountInfo(String response) throws MoerException {
        String responseInfo = extractData(response);
        AccountInfo info = new AccountInfo();
        try {
            JSONObject object = new JSONObject(responseInfo);
            info.setOpenAccount(object.optBoolean("is_open_account"));
            info.setPop(object.optBoolean("is_pop"));
            info.setPopWindowText(object.optString("pop_window_text"));
        }catch (Exception e){
            Logger.exceptionWithRawInfo(TAG, "parseAccountInfo: 开户弹窗信息解析错误", e, response);
        }

        return info;
    }

    /**
     * Updates a message the client already holds with the id and send time the server assigned.
     * Each value falls back to the message's own when its key is missing, so a reply with only mid
     * changes the id and keeps the local timestamp. On a JSON error the message is left as it was
     * and only a debug log is written.
     */
    @Override
    public void applyServerMessage(String response, StudioMessage message) throws MoerException {
        String responseInfo = extractData(response);
        try {
            JSONObject object = new JSONObject(responseInfo);
            String serverMid = object.optString("mid", message.getMsgId());
            message.setMsgId(serverMid);
            long serverTime = object.optLong("send_time", message.getTimestamp());
            message.setTimestamp(serverTime);
        } catch (JSONException e) {
            Logger.debug(TAG, "parseServerSendMsg() called with: responseInfo = ["+response+"]");
        }
    }


    private StockGroup identityRoomInfo(JSONObject object, StockGroup group) {
        return group;
    }
}
