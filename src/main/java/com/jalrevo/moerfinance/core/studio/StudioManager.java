package com.jalrevo.moerfinance.core.studio;

import com.jalrevo.moerfinance.i.studio.ChatCallback;
import android.content.Context;
import android.widget.PopupWindow;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.studio.StudioRequester;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.data.ContributionUser;
import com.jalrevo.moerfinance.core.studio.data.GiftItem;
import com.jalrevo.moerfinance.core.studio.data.GiftSummary;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.data.StudioInfo;
import com.jalrevo.moerfinance.core.studio.data.StudioMessageResult;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The studio (chat room) core: keeps the chat sessions known to the app in memory, the room now
 * open, per-room flags and drafts, and runs the room requests through StudioRequester
 * (GroupChatRequester) and parses their answers with StudioParser.
 */
public class StudioManager {

    private static volatile StudioManager instance;

    private final StudioRequester requester = new GroupChatRequester();
    private final StudioParser parser = new StudioParser();

    /** Sessions by id, in the order they were cached. */
    private final Map<String, ChatSession> chats = new HashMap<>();
    private final List<UnreadListener> unreadListeners = new ArrayList<>();

    public static StudioManager getInstance() {
        if (instance == null) {
            synchronized (StudioManager.class) {
                if (instance == null) {
                    instance = new StudioManager();
                }
            }
        }
        return instance;
    }

    /** Members of each room by room id, then user id. */
    private final Map<String, Map<String, StudioUser>> members = new HashMap<>();
    private final Map<String, Boolean> historyReloads = new HashMap<>();
    private final Map<String, String> drafts = new HashMap<>();
    private final Map<String, String> lastTexts = new HashMap<>();
    private final Map<String, Long> lastSendTimes = new HashMap<>();
    private final Map<String, Long> lastMessageTimes = new HashMap<>();
    private final List<StudioChangeListener> changeListeners = new ArrayList<>();

    private String currentStudioId;
    private ArrayList<GiftItem> giftList = new ArrayList<>();
    private ArrayList<ContributionUser> contributionUsers = new ArrayList<>();
    private RoomListener memberListener;
    private PopupWindow popupWindow;
    /** Voice played through the earpiece (0) or the speaker (2). */
    private int voiceRoute = 2;
    /** Set when the user switched the route; the next voice played tells the route, then clears it. */
    private boolean routeTipPending = true;

    // ---- sessions in memory ----

    public ChatSession findChat(String id) {
        return id == null ? null : chats.get(id);
    }

    /** The session, or a new empty one kept under that id. */
    public ChatSession getOrLoadChat(String id) {
        ChatSession chat = findChat(id);
        if (chat == null) {
            chat = createChat(id);
        }
        return chat;
    }

    /** The kept session of the chat, or a new private chat's (RoomChatSession, the type its readers cast it to). */
    public ChatSession createChat(String id) {
        ChatSession chat = findChat(id);
        if (chat != null) {
            return chat;
        }
        chat = new com.jalrevo.moerfinance.core.conversation.RoomChatSession();
        chat.setId(id);
        cacheChat(chat);
        return chat;
    }

    public void cacheChat(ChatSession chat) {
        if (chat != null && chat.getId() != null) {
            if (chat.getConfig() != null) {
                chat.getConfig().setTop(pinnedIds.contains(chat.getId()));
            }
            chats.put(chat.getId(), chat);
        }
    }

    /** The user's own chats (the last chat list answer), in its order. */
    public ArrayList<ChatSession> getChatList() {
        ArrayList<ChatSession> list = new ArrayList<>();
        for (String id : sessionIds) {
            ChatSession chat = findChat(id);
            if (chat != null) {
                list.add(chat);
            }
        }
        return list;
    }

    /** Ids of the chats of the last chat list answer (app/groupsessions). */
    private final List<String> sessionIds = new ArrayList<>();

    /** Chats hidden from the list on this device (hideChat) and chats pinned to its top (setTop). */
    private final java.util.Set<String> hiddenIds = new java.util.HashSet<>();
    private final java.util.Set<String> pinnedIds = new java.util.HashSet<>();

    /** Keeps the answer's chats, less the hidden ones, the pinned ones first. */
    private void keepChatList(List<ChatSession> list) {
        sessionIds.clear();
        int pinned = 0;
        for (ChatSession chat : list) {
            if (hiddenIds.contains(chat.getId())) {
                continue;
            }
            cacheChat(chat);
            sessionIds.add(pinnedIds.contains(chat.getId()) ? pinned++ : sessionIds.size(), chat.getId());
        }
    }

    public ChatSession getCurrentChatSession() {
        return findChat(currentStudioId);
    }

    public StockGroup getCurrentRoom() {
        ChatSession chat = findChat(currentStudioId);
        return chat instanceof StockGroup ? (StockGroup) chat : null;
    }

    public void setCurrentRoom(StockGroup room) {
        if (room != null) {
            cacheChat(room);
            currentStudioId = room.getId();
        }
    }

    public void setCurrentRoom(StudioInfo room) {
        if (room != null) {
            currentStudioId = room.getId();
        }
    }

    public String getCurrentStudioId() {
        return currentStudioId;
    }

    public void setCurrentStudioId(String id) {
        currentStudioId = id;
    }

    // ---- members ----

    public Map<String, StudioUser> getRoomCache(String roomId) {
        Map<String, StudioUser> map = members.get(roomId);
        if (map == null) {
            map = new HashMap<>();
            members.put(roomId, map);
        }
        return map;
    }

    /** Keeps a member under the room the user was met in. */
    public void putRoomCache(StudioUser user) {
        if (user != null && user.getId() != null) {
            getRoomCache(user.getRoomId() != null ? user.getRoomId() : user.getChatId()).put(user.getId(), user);
            if (memberListener != null) {
                memberListener.onMemberUpdated(user);
            }
        }
    }

    public void setMemberListener(RoomListener listener) {
        memberListener = listener;
    }

    /** A page of the room's members (group/memberlist). */
    public Observable<String> getStudioUsers(String roomId, int page, int count) {
        return requester.getMemberList(roomId, page, count);
    }

    public Observable<String> loadMembers(String roomId, int page, int count) {
        return requester.getMemberList(roomId, page, count);
    }

    /** Members whose names match the keyword (app/membersearch). */
    public Observable<String> searchMembers(String roomId, String keyword) {
        return requester.searchMembers(roomId, keyword);
    }

    /** One member of the room, from the cache or else from group/member. */
    public void loadMember(final String roomId, final String userId, final RoomCallback callback) {
        StudioUser cached = getRoomCache(roomId).get(userId);
        if (cached != null) {
            callback.onUserLoaded(cached);
            return;
        }
        requester.getGroupMember(roomId, userId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    StudioUser user = parser.parseChatUserInfo(response.result.toString());
                    if (user != null) {
                        user.setRoomId(roomId);
                        putRoomCache(user);
                    }
                    callback.onUserLoaded(user);
                } catch (MoerException e) {
                    callback.onUserLoaded(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                callback.onUserLoaded(null);
            }
        });
    }

    /** Loads the user's member record of the room (group/member) again, bypassing the cache. */
    public void requestMember(String roomId, String userId, HttpCallback callback) {
        requester.getGroupMember(roomId, userId, callback);
    }

    /** Keeps the member record of a group/member answer under the room it names (gid). */
    public void parseMember(String response) throws MoerException {
        StudioUser user = parser.parseChatUserInfo(response);
        if (user != null) {
            if (user.getRoomId() == null) {
                user.setRoomId(user.getGroupId());
            }
            putRoomCache(user);
        }
    }

    // ---- room ----

    /** The room's full record (group/info). */
    public void fetchRoom(String roomId, HttpCallback callback) {
        requester.getGroupInfo(roomId, callback);
    }

    public com.jalrevo.moerfinance.api.network.HttpHandler requestStudioDetail(String roomId, HttpCallback callback) {
        return requester.getGroupInfo(roomId, callback);
    }

    public com.jalrevo.moerfinance.api.network.HttpHandler getUnsubscribedStudioDetail(String roomId, HttpCallback callback) {
        return requester.getGroupInfo(roomId, callback);
    }

    /** Parses a group/info answer into the room and caches it. */
    public StockGroup parseStudio(String response) throws MoerException {
        StockGroup room = parser.parseSingleChatRoom(response);
        cacheChat(room);
        return room;
    }

    public StockGroup parseStudioDetail(String response, StockGroup room) throws MoerException {
        StockGroup parsed = parser.parseSubscribedChatRoomInfo(response, room);
        cacheChat(parsed);
        return parsed;
    }

    /** Saves topic, announcement and description (group/update). */
    public void updateStudioInfo(StockGroup studio, HttpCallback callback) {
        requester.updateGroup(studio, callback);
    }

    public boolean parseUpdateResult(String response) throws MoerException {
        return parser.checkUpdateResult(response);
    }

    public boolean isUpdateSuccess(String response) throws MoerException {
        return parser.checkUpdateResult(response);
    }

    /** Clears the "someone mentioned me" flag kept on the chat's config. */
    public void clearRemindCount(String studioId) {
        ChatSession chat = findChat(studioId);
        if (chat != null && chat.getChatConfig() != null) {
            chat.getChatConfig().setIsAt("0");
        }
    }

    // ---- barrage (gift time list) ----

    private Map<String, ArrayList<com.jalrevo.moerfinance.core.studio.data.GiftMessage>> categoryMap = new HashMap<>();

    public Map<String, ArrayList<com.jalrevo.moerfinance.core.studio.data.GiftMessage>> getCategoryMap() {
        return categoryMap;
    }

    /**
     * Loads the studio's gift time list; the parsed map is kept here and event 269484048 tells the
     * chat view to read it through getCategoryMap().
     */
    public void loadGiftTimeList(String studioId) {
        if (!(requester instanceof GroupChatRequester)) {
            return;
        }
        ((GroupChatRequester) requester).getGiftTimeList(studioId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    Map<String, ArrayList<com.jalrevo.moerfinance.core.studio.data.GiftMessage>> map =
                            parser.parseGiftTimeList(String.valueOf(response.result));
                    categoryMap = map != null ? map : new HashMap<String, ArrayList<com.jalrevo.moerfinance.core.studio.data.GiftMessage>>();
                    com.jalrevo.moerfinance.framework.EventCenter.getInstance().notifyChanged(269484048);
                } catch (MoerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
            }
        });
    }

    public void updateCachedTopic(String roomId, String topic) {
        ChatSession chat = findChat(roomId);
        if (chat != null) {
            chat.setTopic(topic);
        }
    }

    public void updateCachedAnnouncement(String roomId, String announcement) {
        ChatSession chat = findChat(roomId);
        if (chat != null) {
            chat.setNotice(announcement);
        }
    }

    public void updateCachedDescription(String roomId, String description) {
        ChatSession chat = findChat(roomId);
        if (chat != null) {
            chat.setDescription(description);
        }
    }

    /** Drops the messages kept of the chat; with resetUnread its unread count too. */
    public void clearCache(String chatId, boolean resetUnread) {
        ChatSession chat = findChat(chatId);
        if (chat == null) {
            return;
        }
        chat.getMessages().clear();
        chat.setLastMessage(null);
        if (resetUnread) {
            chat.setUnreadCount(0);
        }
        notifyUnread();
    }

    /** The record of a one-to-one chat (group/info). */
    public void requestChatInfo(String chatId, HttpCallback callback) {
        requester.getGroupInfo(chatId, callback);
    }

    public com.jalrevo.moerfinance.core.conversation.RoomChatSession getChatInfo(String response) throws MoerException {
        com.jalrevo.moerfinance.core.conversation.RoomChatSession room = new com.jalrevo.moerfinance.core.conversation.RoomChatSession();
        ChatSession parsed = parser.parseSubscribedChatInfo(response, room);
        return parsed instanceof com.jalrevo.moerfinance.core.conversation.RoomChatSession
                ? (com.jalrevo.moerfinance.core.conversation.RoomChatSession) parsed : room;
    }

    /** Whether the chat has messages to show in the lists; without, its last message is dropped. */
    public void setHasMessages(String chatId, boolean hasMessages) {
        ChatSession chat = findChat(chatId);
        if (chat != null && !hasMessages) {
            chat.setLastMessage(null);
            notifyStudiosChanged();
        }
    }

    /** Empties the chat's session: its messages and unread count. */
    public void clearSession(String chatId) {
        clearCache(chatId, true);
    }

    public void updateGroupName(String groupId, String name) {
        ChatSession chat = findChat(groupId);
        if (chat != null) {
            chat.setName(name);
        }
    }

    public void updateGroupPortrait(String groupId, String portraitUrl) {
        ChatSession chat = findChat(groupId);
        if (chat != null) {
            chat.setImage(portraitUrl);
        }
    }

    // ---- private studios ----

    public void loadPrivateStudioInfo(String studioId, HttpCallback callback) {
        requester.getGroupPrivateInfo(studioId, callback);
    }

    /** Reads a group/privateinfo answer. */
    public com.jalrevo.moerfinance.core.studio.data.RoomInfo parsePrivateStudioInfo(String response) throws MoerException {
        String data = new com.jalrevo.moerfinance.core.network.NetworkParser().extractData(response);
        try {
            return com.jalrevo.moerfinance.core.studio.data.RoomInfo.fromJson(new org.json.JSONObject(data == null ? "{}" : data));
        } catch (org.json.JSONException e) {
            throw new MoerException(response, com.jalrevo.moerfinance.core.exception.ErrorCodes.DATA_ERROR, e.getMessage());
        }
    }

    // ---- mentions of the user ----

    private final List<com.jalrevo.moerfinance.core.studio.data.StudioMessage> remindedMessages = new ArrayList<>();

    public void fetchRemindedMessages(String groupId, ArticleDraft pager, HttpCallback callback) {
        requester.getRemindedMessages(groupId, pager.getPage(), pager.getPageSize(), callback);
    }

    /**
     * Reads a page of mentions: a refresh replaces the list, a further page is added to it.
     *
     * @return the whole list to show
     */
    public List<com.jalrevo.moerfinance.core.studio.data.StudioMessage> parseRemindedMessages(String response, boolean refresh) throws MoerException {
        List<com.jalrevo.moerfinance.core.studio.data.RemindedMe> page = parser.parseRemindedMeList(response);
        if (refresh) {
            remindedMessages.clear();
        }
        for (com.jalrevo.moerfinance.core.studio.data.RemindedMe me : page) {
            remindedMessages.add(new com.jalrevo.moerfinance.core.studio.data.StudioMessage(me));
        }
        return new ArrayList<>(remindedMessages);
    }

    // ---- subscriptions ----

    public void subscribeStudio(String roomId, HttpCallback callback) {
        requester.subscribeGroup(roomId, callback);
    }

    /** On success the room's subscribed state is kept on its session. */
    public boolean parseSubscribeResult(String roomId, String response) throws MoerException {
        boolean ok = parser.checkSubscribeResult(response);
        ChatSession chat = findChat(roomId);
        if (ok && chat != null) {
            chat.getStudioInfo().setSubscribed(true);
        }
        return ok;
    }

    /** Sends the request to join a group that joins with verification, with the user's reason. */
    public void applyJoinGroup(String groupId, String reason, HttpCallback callback) {
        requester.applyJoinGroup(groupId, reason, callback);
    }

    public void requestCancelSubscribe(String roomId, HttpCallback callback) {
        requester.unsubscribeGroup(roomId, callback);
    }

    public void unsubscribeGroup(String roomId, HttpCallback callback) {
        requester.unsubscribeGroup(roomId, callback);
    }

    public boolean isCancelSuccess(String response) throws MoerException {
        return parser.checkUnsubscribeResult(response);
    }

    public boolean isUnsubscribeSuccess(String response) throws MoerException {
        return parser.checkUnsubscribeResult(response);
    }

    /** The host's VIP services on sale (app/privatepayinfo). */
    public void getStudioServices(String hostId, HttpCallback callback) {
        requester.getPrivatePayInfo(hostId, callback);
    }

    public StudioInfo parseStudioServices(String response) throws MoerException {
        return parser.parseServiceInfo(response);
    }

    /** The room's open-account setting (openaccount/popwindow). */
    public void requestAccountInfo(String roomId, HttpCallback callback) {
        requester.getOpenAccountPopWindow(roomId, callback);
    }

    public com.jalrevo.moerfinance.core.studio.data.AccountInfo parseAccountInfo(String response) throws MoerException {
        return parser.parseAccountInfo(response);
    }

    /** The studio host's private service as the detail page shows it (app/privatepayinfo). */
    public void requestPrivateServiceIntroduce(String hostId, HttpCallback callback) {
        requester.getPrivatePayInfo(hostId, callback);
    }

    /**
     * The host's private service: name (its category), tip, and whether the user bought it.
     */
    public StudioInfo parsePrivateServiceIntroduce(String response) throws MoerException {
        StudioInfo info = parser.parseServiceInfo(response);
        info.setServiceName(info.getCategory());
        info.setServiceTip(info.getTip());
        info.setSubscribed(info.isBuy());
        return info;
    }

    // ---- gifts ----

    public void requestGiftList(String roomId, HttpCallback callback) {
        requester.getGiftList(roomId, callback);
    }

    public void parseGiftList(String response) throws MoerException {
        List<GiftItem> list = parser.parseGiftList(response);
        giftList = list == null ? new ArrayList<GiftItem>() : new ArrayList<>(list);
    }

    public ArrayList<GiftItem> getGiftList() {
        return giftList;
    }

    /** Gives one gift to the room's host (gift/give). */
    public void requestSendGift(String giftId, String roomId, HttpCallback callback) {
        ChatSession chat = findChat(roomId);
        String hostId = chat != null && chat.getOwner() != null ? chat.getOwner().getId() : null;
        requester.giveGift(hostId, giftId, roomId, callback);
    }

    public boolean parseSendGiftResult(String response) throws MoerException {
        return parser.checkSendResult(response);
    }

    /** The gifts the room received, page by page (gift/recvlist). */
    public void requestGifts(String roomId, ArticleDraft loader, HttpCallback callback) {
        requester.getReceivedGifts(roomId, loader, callback);
    }

    public GiftSummary parseReceivedGifts(String response) throws MoerException {
        return parser.parseGiftHistory(response);
    }

    public void clearGiftList() {
        giftList = new ArrayList<>();
    }

    /** The fans ranking, "1" week or "2" total (gift/rank). */
    public void getContributionTopList(String roomId, String rankType, HttpCallback callback) {
        requester.getGiftRank(roomId, rankType, callback);
    }

    public void parseContributionTopList(String response) throws MoerException {
        List<? extends ContributionUser> list = parser.parseGiftRank(response);
        contributionUsers = list == null ? new ArrayList<ContributionUser>() : new ArrayList<ContributionUser>(list);
    }

    public ArrayList<ContributionUser> getContributionUsers() {
        return contributionUsers;
    }

    // ---- member management ----

    /** One member's record with the rooms it is in (group/member). */
    public void requestMemberData(String roomId, String userId, HttpCallback callback) {
        requester.getMemberManage(roomId, userId, callback);
    }

    public com.jalrevo.moerfinance.core.studio.data.StudioInfo2 parseMemberData(String response) throws MoerException {
        return parser.parseGroupMemberData(response);
    }

    public void requestSetAdmin(String roomId, String userId, HttpCallback callback) {
        requester.addAdmin(roomId, userId, callback);
    }

    public boolean parseAdminResult(String response) throws MoerException {
        return parser.checkRoleResult(response);
    }

    public void requestCancelAdmin(String roomId, String userId, HttpCallback callback) {
        requester.deleteAdmin(roomId, userId, callback);
    }

    public boolean parseCancelAdminResult(String response) throws MoerException {
        return parser.checkRoleResult(response);
    }

    public void requestGag(String roomId, String userId, String type, HttpCallback callback) {
        requester.addMute(roomId, userId, type, callback);
    }

    public void requestCancelGag(String roomId, String userId, HttpCallback callback) {
        requester.deleteMute(roomId, userId, callback);
    }

    public boolean parseGagResult(String response) throws MoerException {
        return parser.checkMuteResult(response);
    }

    public void requestRemove(String roomId, String userId, HttpCallback callback) {
        requester.kickOut(roomId, userId, callback);
    }

    public boolean parseRemoveResult(String response) throws MoerException {
        return parser.checkRoleResult(response);
    }

    public void requestBlacklist(String roomId, String userId, HttpCallback callback) {
        requester.addToBlacklist(roomId, userId, callback);
    }

    public boolean parseBlacklistResult(String response) throws MoerException {
        return parser.checkBlackListResult(response);
    }

    public void requestMuteAllFreeUsers(String roomId, String muteFree, HttpCallback callback) {
        requester.setMuteFree(roomId, muteFree, callback);
    }

    public boolean parseMuteAllFreeUsers(String response) throws MoerException {
        return parser.checkMuteResult(response);
    }

    /** Asks for the user's private-studio service orders (order/stuplan). */
    public void loadPrivateStudioOrders(HttpCallback callback) {
        requester.getStudioPlan(callback);
    }

    /** The private-studio service orders of an order/stuplan answer. */
    public List<com.jalrevo.moerfinance.core.common.Comment> parsePrivateStudioOrders(String response) throws MoerException {
        return parser.parsePrivateStudioServiceOrders(response);
    }

    /** Sends a coupon card into a chat (msg/sharecoupon); the answer is the message sent. */
    public void sendCouponCard(String couponId, String chatId, HttpCallback callback) {
        requester.shareCoupon(couponId, chatId, callback);
    }

    /** Shares content into a room (share). */
    public void shareContent(String type, String sharedId, String sharedCode, String roomId, String showType,
                             HttpCallback callback) {
        requester.share(type, sharedId, sharedCode, roomId, showType, callback);
    }

    /** The message a share into a room (shareContent) answers with. */
    public StudioMessage parseStudioMessage(String response) throws MoerException {
        return parser.parseGroupChatMessage(response);
    }

    // ---- per-room state ----

    /** Set after something was shared into the room: its history is to be reloaded. */
    public void setReloadHistory(String roomId, boolean reload) {
        historyReloads.put(roomId, reload);
    }

    /** True unless the room's history reload was turned off: a room's history loads as its chat view opens. */
    public boolean shouldReloadHistory(String roomId) {
        Boolean reload = historyReloads.get(roomId);
        return reload == null || reload;
    }

    public void putDraft(String roomId, String draft) {
        drafts.put(roomId, draft);
    }

    public String getDraft(String roomId) {
        return drafts.get(roomId);
    }

    /** The last text sent in the room, to refuse sending the same twice. */
    public void setLastSentText(String roomId, String lastText) {
        lastTexts.put(roomId, lastText);
    }

    public String getLastSentText(String roomId) {
        String last = lastTexts.get(roomId);
        return last == null ? "" : last;
    }

    /** When the user last sent in the room, for the speech interval. */
    public void setLastSendTime(String roomId, long time) {
        lastSendTimes.put(roomId, time);
    }

    public long getLastSendTime(String roomId) {
        Long time = lastSendTimes.get(roomId);
        return time == null ? 0L : time;
    }

    public void setLastMessageTime(String roomId, long time) {
        lastMessageTimes.put(roomId, time);
    }

    public long getLastMessageTime(String roomId) {
        Long time = lastMessageTimes.get(roomId);
        return time == null ? 0L : time;
    }

    public void clearUnread(String roomId) {
        ChatSession chat = findChat(roomId);
        if (chat != null) {
            chat.setUnreadCount(0);
            notifyUnread();
        }
    }

    // ---- voice route ----

    public int getVoiceRoute() {
        return voiceRoute;
    }

    public void setVoiceRoute(int route) {
        voiceRoute = route;
    }

    public boolean isRouteTipPending() {
        return routeTipPending;
    }

    public void setRouteTipPending(boolean pending) {
        routeTipPending = pending;
    }

    public void saveVoiceRoute() {
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    // ---- listeners ----

    public void addListener(UnreadListener listener) {
        for (UnreadListener l : unreadListeners) {
            if (l.getKey().equals(listener.getKey())) {
                return;
            }
        }
        unreadListeners.add(listener);
    }

    public void removeListener(UnreadListener listener) {
        unreadListeners.remove(listener);
    }

    public void setListener(StudioChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void clearListener(StudioChangeListener listener) {
        changeListeners.remove(listener);
    }

    /** A message arrived for a room: kept on its session and told to the listeners. */
    public void dispatchMessage(String roomId, StudioMessage message, int type) {
        ChatSession chat = getOrLoadChat(roomId);
        chat.addMessage(message);
        if (!roomId.equals(currentStudioId)) {
            chat.setUnreadCount(chat.getUnreadCount() + 1);
        }
        for (StudioChangeListener l : new ArrayList<>(changeListeners)) {
            l.onStudioUpdate(roomId, message, chat.getUnreadCount());
        }
        notifyUnread();
    }

    public void notifyStudioUpdated() {
        notifyUnread();
    }

    // ---- chat service side (ChatMessageBinder) ----

    /** Whether a page of the app listens for messages now; set on each broadcast. */
    private boolean foreground;
    private boolean soundEnabled = true;
    private boolean vibrateEnabled = true;

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setVibrateEnabled(boolean enabled) {
        vibrateEnabled = enabled;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public void clearListener() {
        changeListeners.clear();
    }

    /** Tells the change listeners the state of every kept session again. */
    public void notifyStudiosChanged() {
        for (ChatSession chat : new ArrayList<>(chats.values())) {
            for (StudioChangeListener l : new ArrayList<>(changeListeners)) {
                l.onStudioUpdate(chat.getId(), chat.getLastMessage(), chat.getUnreadCount());
            }
        }
        notifyUnread();
    }

    public void setUnreadCount(String roomId, int unreadCount) {
        ChatSession chat = findChat(roomId);
        if (chat != null) {
            chat.setUnreadCount(unreadCount);
            notifyUnread();
        }
    }

    public void openStudioById(Context context, String studioId) {
        openChat(context, studioId, null);
    }

    /** A mute command: the user's mute flag in the room. */
    public void updateMuteFlag(String roomId, String muteFlag, String muteTime) {
        ChatSession chat = findChat(roomId);
        if (chat != null && chat.getConfig() != null) {
            chat.getConfig().setMuteFlag(muteFlag);
        }
    }

    /** The subscription state of the room ("2": expired). */
    public void updateSubscribeState(String roomId, String state) {
        ChatSession chat = findChat(roomId);
        if (chat != null && chat.getConfig() != null) {
            chat.getConfig().setSubscribeState(state);
        }
    }

    /** The user's role in the room ("2" admin, "0" member). */
    public void updateRole(String roomId, String role) {
        ChatSession chat = findChat(roomId);
        if (chat != null && chat.getConfig() != null) {
            chat.getConfig().setStudioRole(role);
        }
    }

    /** Reloads the room's record from the server; a room that is gone is dropped. */
    public void refreshStudio(final String roomId) {
        requester.getGroupInfo(roomId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    ChatSession chat = parser.parseSubscribedChatInfo(response.result.toString(), findChat(roomId));
                    if (chat != null) {
                        if (chat.getId() == null || chat.getId().isEmpty()) {
                            chat.setId(roomId);
                        }
                        cacheChat(chat);
                        notifyUnread();
                    }
                } catch (MoerException e) {
                    removeChat(roomId);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
            }
        });
    }

    /** The room's subscription state changed; the notice (if any) becomes its announcement. */
    public void updateSubscribeState(String roomId, String state, String notice) {
        updateSubscribeState(roomId, state);
        if (notice != null) {
            updateCachedAnnouncement(roomId, notice);
        }
    }

    /** Messages of a room whose messages the user shields are not passed on. */
    public boolean shouldBlock(StudioMessage message) {
        ChatSession chat = findChat(message.getConversationId());
        return chat != null && chat.getConfig() != null && chat.getConfig().isShieldMessage();
    }

    /** Messages of a room the user does not keep, or shields, change no unread count. */
    public boolean shouldNotify(StudioMessage message) {
        return message.getConversationId() != null && !shouldBlock(message);
    }

    /** When the user last sent in the open room. */
    public long getLastActivityTime() {
        return getLastSendTime(currentStudioId);
    }

    /** A message for a room not kept yet: the room's record is loaded first. */
    public void prefetchStudio(StudioMessage message) {
        String roomId = message.getConversationId();
        if (roomId != null && findChat(roomId) == null) {
            refreshStudio(roomId);
        }
    }

    /** The user was mentioned in the room. */
    public void updateAlarm(String roomId, boolean alarm, StudioMessage message) {
        ChatSession chat = getOrLoadChat(roomId);
        if (chat.getConfig() != null) {
            chat.getConfig().setIsAt(alarm ? "1" : "0");
        }
        notifyUnread();
    }

    public void dispatchMessage(StudioMessage message) {
        dispatchMessage(message.getConversationId(), message, message.getShowType());
    }

    /** One room's batch, in order. */
    public void dispatchMessages(List<StudioMessage> messages) {
        if (messages == null) {
            return;
        }
        for (StudioMessage message : messages) {
            dispatchMessage(message);
        }
    }

    /** Totals the unread counts: studio rooms (type "1") and the other chats. */
    private void notifyUnread() {
        int group = 0;
        int other = 0;
        for (ChatSession chat : chats.values()) {
            if ("1".equals(chat.getChatType())) {
                group += chat.getUnreadCount();
            } else {
                other += chat.getUnreadCount();
            }
        }
        for (UnreadListener l : new ArrayList<>(unreadListeners)) {
            l.onTotalUnread(group + other);
            l.onGroupUnread(group);
            l.onOtherUnread(other);
        }
    }


    /** Told when unread counts change; getKey tells listeners apart. */
    public interface UnreadListener {
        String getKey();

        void onTotalUnread(int unreadCount);

        void onGroupUnread(int unreadCount);

        void onOtherUnread(int unreadCount);
    }

    /** Told when a studio gets a new message or a new unread count (the chat service side). */
    public interface StudioChangeListener {
        void onStudioUpdate(String id, StudioMessage message, int unreadCount);
    }

    /** Answers loadMember with the member it looked up. */
    public interface RoomCallback {
        default void onUserLoaded(StudioUser studioUser) {
            onRoomResult(studioUser);
        }

        default void onRoomResult(StudioUser user) {
        }
    }

    /** Told when a member of the open room was refreshed. */
    public interface RoomListener {
        void onMemberUpdated(StudioUser user);
    }

    // ---- opening a chat ----

    /** Loads a chat's record (group/info), caches it and tells the callback (if any). */
    public void openChat(Context context, final String chatId, final ChatCallback callback) {
        requester.getGroupInfo(chatId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                ChatSession chat = null;
                String error = null;
                try {
                    chat = parser.parseSubscribedChatInfo(response.result.toString(), null);
                } catch (MoerException e) {
                    error = e.getMessage();
                }
                if (chat != null) {
                    if (chat.getId() == null || chat.getId().isEmpty()) {
                        chat.setId(chatId);
                    }
                    cacheChat(chat);
                    if (callback != null) {
                        callback.onSuccess(chat);
                    }
                } else if (callback != null) {
                    callback.onFailure(error, chatId);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                if (callback != null) {
                    callback.onFailure(error, chatId);
                }
            }
        });
    }

    /** Drops the chat from the sessions in memory. */
    public void removeChatCache(ChatSession chat) {
        if (chat != null && chat.getId() != null && chats.remove(chat.getId()) != null) {
            notifyUnread();
        }
    }

    /** Drops the chat by id; false when it was not kept. */
    public boolean removeChat(String chatId) {
        ChatSession chat = findChat(chatId);
        removeChatCache(chat);
        return chat != null;
    }

    /** Reads a member list answer (group/memberlist, app/membersearch) into its members. */
    public List<StudioUser> parseMembers(String response) throws MoerException {
        return parser.parseSubscribedUserList(parser.extractData(response));
    }

    // ---- room messages (MessageNetworkHelper) ----

    private final Map<String, Boolean> loading = new HashMap<>();
    private final Map<String, Long> messagesRequested = new HashMap<>();
    private String conversationUpdateTime;

    /** New messages of a room since the query's time (msg/lastestmsg). */
    public void fetchConversationMessages(String roomId, String showType, String ts, StudioMessageQuery query, HttpCallback callback) {
        requester.getLatestMessages(roomId, showType, ts != null ? ts : query.getTimestamp(), query, callback);
    }

    public StudioMessageResult parseConversationMessages(String response) throws MoerException {
        return parser.parseChatRoomMessagePage(response);
    }

    /** Messages of a room between two times (msg/getbetweents). */
    public void fetchMessages(String roomId, String send, String showType, String startTime, String endTime, String count,
                              String msgFrom, HttpCallback callback) {
        requester.getMessagesBetween(roomId, send, showType, startTime, endTime, count, msgFrom, callback);
    }

    public List<StudioMessage> parseMessages(String response) throws MoerException {
        return parser.parseMissedMessages(response);
    }

    /** New messages of a room after the cursor. */
    public void fetchNewMessages(String roomId, String send, String showType, StudioCursor cursor, HttpCallback callback) {
        fetchConversationMessages(roomId, showType, null, cursor, callback);
    }

    public void markMessagesRequested(String roomId) {
        messagesRequested.put(roomId, System.currentTimeMillis());
    }

    public boolean isMessagesRequested(String roomId) {
        return messagesRequested.containsKey(roomId);
    }

    public void setLoading(String roomId, boolean isLoading) {
        loading.put(roomId, isLoading);
    }

    public boolean isLoading(String roomId) {
        Boolean b = loading.get(roomId);
        return b != null && b;
    }

    /** One page of a room's history of one show type, older than lastId's time (msg/history). */
    public void fetchTypedMessageHistory(String roomId, String type, String lastId, int count, HttpCallback callback) {
        setLoading(roomId, true);
        requester.getMessageHistory(roomId, type, lastId, count, callback);
    }

    public ArrayList<StudioMessage> parseTypedMessageHistory(String response) throws MoerException {
        return parser.parseChatRoomMessages(response, true);
    }

    /** One page of a private letter's history (msg/msglist). */
    public void fetchMessageHistory(String chatId, String lastId, int count, HttpCallback callback) {
        setLoading(chatId, true);
        requester.getMessageList(chatId, lastId, count, callback);
    }

    public ArrayList<StudioMessage> parseMessageHistory(String response, String type) throws MoerException {
        return parser.parseOneToOneMessages(response, type);
    }

    public void requestDeleteMessage(String roomId, String messageId, HttpCallback callback) {
        requester.deleteMessage(roomId, messageId, callback);
    }

    public boolean parseDeleteMessage(String response) throws MoerException {
        return parser.checkDeleteResult(response);
    }

    /** The user's chat list (app/groupsessions). */
    public void fetchConversations(HttpCallback callback) {
        requester.getGroupSessions(callback);
    }

    /** Keeps the chats of the list answer and notes when the list was read. */
    public void parseConversations(String response) throws MoerException {
        ArrayList<ChatSession> list = parser.parseSubscribedChatRooms(response);
        if (list != null) {
            keepChatList(list);
        }
        conversationUpdateTime = String.valueOf(System.currentTimeMillis());
        notifyUnread();
    }

    public String getConversationUpdateTime() {
        return conversationUpdateTime;
    }

    /**
     * Whether a member-only (show type 8/9) message of the chat may be shown in full: always for
     * a member whose role or paid service is valid (user type "1"), else only for messages sent
     * before the membership's end.
     */
    public boolean canShowPrivateMessage(String chatId, long time) {
        ChatSession chat = findChat(chatId);
        if (chat == null || chat.getConfig() == null) {
            return false;
        }
        if (chat.getConfig().isUserTypeOne()) {
            return true;
        }
        try {
            return time <= Long.parseLong(chat.getConfig().getRoomName());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Turns the room's push on or off (push/set); on success the kept config follows, in the
     * form StudioParser reads push_flag ("0" = push off = follow flag "true").
     */
    public void setPush(final String roomId, final boolean pushOn, final HttpCallback callback) {
        final String flag = pushOn ? "1" : "0";
        requester.setPush(flag, roomId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                ChatSession chat = findChat(roomId);
                if (chat != null && chat.getConfig() != null) {
                    chat.getConfig().setFollowFlag("0".equals(flag) ? "true" : "false");
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                if (callback != null) {
                    callback.onFailure(e, error);
                }
            }
        });
    }

    // ---- chat list and per-chat settings ----

    private StudioMessage currentMessage;

    /** Keeps the chats of a chat list answer; returns how many it held. */
    public int syncChats(String response) throws MoerException {
        ArrayList<ChatSession> list = parser.parseSubscribedChatRooms(response);
        if (list == null) {
            return 0;
        }
        keepChatList(list);
        String key = response + hiddenIds + pinnedIds;
        chatListChanged |= !key.equals(chatListKey);
        chatListKey = key;
        notifyUnread();
        return list.size();
    }

    /** Whether a chat list came in that differs from the one the message page shows; the page shows it now. */
    public boolean syncChatListChanged() {
        boolean changed = chatListChanged;
        chatListChanged = false;
        return changed;
    }

    /** Pins (1) or unpins (0) the chat in the list. */
    public void setTop(String chatId, int top) {
        if (top == 1) {
            pinnedIds.add(chatId);
        } else {
            pinnedIds.remove(chatId);
        }
        ChatSession chat = findChat(chatId);
        if (chat != null && chat.getConfig() != null) {
            chat.getConfig().setTopFlag(top);
            chat.getConfig().setTop(top == 1);
            notifyUnread();
        }
    }

    public void setChatPinned(String chatId, boolean pinned) {
        setTop(chatId, pinned ? 1 : 0);
    }

    public void setShowBarrage(String chatId, boolean shown) {
        ChatSession chat = findChat(chatId);
        if (chat != null && chat.getConfig() != null) {
            chat.getConfig().setBarrageShown(shown);
        }
    }

    public void removeDraft(String chatId) {
        drafts.remove(chatId);
    }

    /** The chat page closed: it is no longer the open one. */
    public void releaseChat(String chatId) {
        if (chatId != null && chatId.equals(currentStudioId)) {
            currentStudioId = null;
        }
    }

    /** Whether the room's record (with the user's settings in it) is kept. */
    public boolean hasRoomInfo(String roomId) {
        ChatSession chat = findChat(roomId);
        return chat != null && chat.getConfig() != null;
    }

    /** The newest message the dynamics list showed, or null. */
    public void setCurrentMessage(StudioMessage message) {
        currentMessage = message;
    }

    public StudioMessage getCurrentMessage() {
        return currentMessage;
    }

    /** The messages the stock studio dynamics list shows, shared by its views; null before the first load. */
    private ArrayList<StudioMessage> stockStudioMessages;

    public ArrayList<StudioMessage> getMessages() {
        return stockStudioMessages;
    }

    public void setMessages(ArrayList<StudioMessage> messages) {
        stockStudioMessages = messages;
    }

    /** Reads a page of studio messages from a server answer. */
    public ArrayList<StudioMessage> getMessagesFor(String response) throws MoerException {
        return parser.parseChatRoomMessages(response, true);
    }

    /** The old messages followed by the new ones not among them yet. */
    public ArrayList<StudioMessage> mergeMessages(ArrayList<StudioMessage> oldMessages, ArrayList<StudioMessage> newMessages) {
        ArrayList<StudioMessage> merged = oldMessages == null ? new ArrayList<StudioMessage>() : new ArrayList<>(oldMessages);
        if (newMessages != null) {
            for (StudioMessage message : newMessages) {
                if (!merged.contains(message)) {
                    merged.add(message);
                }
            }
        }
        return merged;
    }

    // ---- state of the studio rooms (StudioRoomLoader) ----

    public void requestStudioOpenState(String ownerId, String title, HttpCallback callback) {
        requester.getStudioOpenState(ownerId, title, callback);
    }

    /** The open-state answer: data {"open": true|false}. */
    public boolean isStudioOpened(String response) throws MoerException {
        try {
            return new org.json.JSONObject(parser.extractData(response)).optBoolean("open");
        } catch (org.json.JSONException e) {
            throw new MoerException(response, com.jalrevo.moerfinance.core.exception.ErrorCodes.DATA_ERROR);
        }
    }

    public void requestStudioStatus(HttpCallback callback) {
        requester.getStudioStatus(callback);
    }

    /**
     * The status answer: data {"refresh": true|false}; on true the rooms query their messages
     * again.
     */
    public void refreshIfNeeded(String response) throws MoerException {
        try {
            if (new org.json.JSONObject(parser.extractData(response)).optBoolean("refresh")) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new com.jalrevo.moerfinance.studio.studioroom.CheckNewMessageViewGroup.RefreshEvent());
            }
        } catch (org.json.JSONException e) {
            throw new MoerException(response, com.jalrevo.moerfinance.core.exception.ErrorCodes.DATA_ERROR);
        }
    }

    // ---- notices of the message centre ----

    /** The notice rows of the message centre (comments, praises, new articles, ...). */
    public void fetchNotifications(HttpCallback callback) {
        requester.getMessageCatalogList(callback);
    }

    public ArrayList<com.jalrevo.moerfinance.core.studio.data.StudioMessage2> loadNotices(String response) throws MoerException {
        ArrayList<com.jalrevo.moerfinance.core.studio.data.StudioMessage2> notices = new ArrayList<>();
        ArrayList<com.jalrevo.moerfinance.core.studio.data.Notification> list = parser.parseNotifications(response);
        if (list != null) {
            for (com.jalrevo.moerfinance.core.studio.data.Notification notification : list) {
                notices.add((com.jalrevo.moerfinance.core.studio.data.StudioMessage2) notification);
            }
        }
        return notices;
    }

    /** The cached chat of the group helper notices ("groupnotice"), if any. */
    public com.jalrevo.moerfinance.core.chat.ChatMessage getGroupNoticeChat() {
        ChatSession chat = findChat(com.jalrevo.moerfinance.core.chat.ChatConstants.groupNoticeKey);
        return chat instanceof com.jalrevo.moerfinance.core.chat.ChatMessage ? (com.jalrevo.moerfinance.core.chat.ChatMessage) chat : null;
    }

    /** One page of the private studio notices. */
    public void fetchPrivateNotifications(ArticleDraft loader, HttpCallback callback) {
        requester.getNoticeList(loader, callback);
    }

    public List<com.jalrevo.moerfinance.core.studio.data.StudioNotification> parsePrivateNotifications(String response) throws MoerException {
        String data = parser.extractData(response);
        List<com.jalrevo.moerfinance.core.studio.data.StudioNotification> list = null;
        if (data != null && !data.isEmpty() && !"null".equals(data)) {
            try {
                list = new com.google.gson.Gson().fromJson(data,
                        new com.google.gson.reflect.TypeToken<List<com.jalrevo.moerfinance.core.studio.data.StudioNotification>>() {}.getType());
            } catch (com.google.gson.JsonParseException e) {
                throw new MoerException(response, com.jalrevo.moerfinance.core.exception.ErrorCodes.DATA_ERROR, e.getMessage());
            }
        }
        return list == null ? new ArrayList<com.jalrevo.moerfinance.core.studio.data.StudioNotification>() : list;
    }

    /** Asks for the user's chat list (app/groupsessions); syncChats reads the answer. */
    public void requestChatList(HttpCallback callback) {
        requester.getGroupSessions(callback);
    }

    /** Whether the user is in the group: its chat is kept and subscribed. */
    public boolean isJoined(String groupId) {
        ChatSession chat = findChat(groupId);
        return chat != null && chat.getStudioInfo() != null && chat.getStudioInfo().isSubscribed();
    }

    // ---- studio lists by type ----

    /** The hot studios of the discovery list. */
    private static final int HOT_STUDIO_TYPE = 1;
    private static final int HOT_STUDIO_COUNT = 20;

    /** Studio lists by the request type they were loaded for. */
    private final Map<Integer, ArrayList<StockGroup>> typedLists = new HashMap<>();

    /** The first page of the hot studios. */
    public void requestGroupList(HttpCallback callback) {
        requester.getGroupList(HOT_STUDIO_TYPE, new com.jalrevo.moerfinance.core.utils.PageCounter(), HOT_STUDIO_COUNT, callback);
    }

    /**
     * Keeps the studios of the answer under the type; with notify the views registered for the
     * type read them in onDataReady.
     */
    public void saveTypedList(String response, int type, boolean notify) throws MoerException {
        typedLists.put(type, parser.parseStudioDiscoverRank(response));
        if (notify) {
            com.jalrevo.moerfinance.framework.EventCenter.getInstance().notifyChanged(type);
        }
    }

    /** The studios kept under the type, or null before they are loaded. */
    public ArrayList<StockGroup> getTypedList(int type) {
        return typedLists.get(type);
    }

    /** One page of the studios of a discovery type (group/list). */
    public void requestTypedList(int type, ArticleDraft page, int count, HttpCallback callback) {
        requester.getGroupList(type, page, count, callback);
    }

    /**
     * Keeps the studios of a page under the list key: a first page replaces the list, a later
     * page is appended to it.
     */
    public void parseTypedList(String response, int key, boolean firstPage) throws MoerException {
        ArrayList<StockGroup> page = parser.parseStudioDiscoverRank(response);
        ArrayList<StockGroup> list = typedLists.get(key);
        if (firstPage || list == null) {
            typedLists.put(key, page == null ? new ArrayList<StockGroup>() : page);
        } else if (page != null) {
            list.addAll(page);
        }
    }

    // ---- recommended studio of the studio tab ----

    /** The studio the studio tab recommends (operation/list). */
    public void requestRecommendedStudio(HttpCallback callback) {
        requester.getOperationList(callback);
    }

    public com.jalrevo.moerfinance.core.studio.data.StudioRecommend parseRecommendedStudio(String response) throws MoerException {
        return parser.parseStudioRecommendedTab(response);
    }

    // ---- private chats ----

    /** The private chats of the last private list, in the server's order. */
    private final ArrayList<ChatSession> privateChats = new ArrayList<>();
    /** A private list came in that differs from the last (or hid or pinned chats since) and the message page has not shown yet. */
    private boolean privateChatsChanged;
    /** The last private list answer with the chats hidden and pinned then; and the same of the chat list (syncChats). */
    private String privateListKey, chatListKey;
    /** A chat list came in that differs from the last and the message page has not shown yet. */
    private boolean chatListChanged;

    public void requestPrivateMessages(HttpCallback callback) {
        requester.getPrivateList(callback);
    }

    /** Keeps the private chats of the answer; returns how many there are. */
    public int parsePrivateChats(String response) throws MoerException {
        ArrayList<com.jalrevo.moerfinance.core.conversation.RoomChatSession> chats = parser.parsePrivateMessageList(response);
        privateChats.clear();
        for (ChatSession chat : chats) {
            if (hiddenIds.contains(chat.getId())) {
                continue;
            }
            cacheChat(chat);
            privateChats.add(chat);
        }
        String key = response + hiddenIds + pinnedIds;
        privateChatsChanged |= !key.equals(privateListKey);
        privateListKey = key;
        return privateChats.size();
    }

    /** Whether a private list came in since the private chats were last read. */
    public boolean isPrivateChatsChanged() {
        return privateChatsChanged;
    }

    /** The private chats, those set on top first. */
    public ArrayList<ChatSession> getPrivateChats() {
        privateChatsChanged = false;
        ArrayList<ChatSession> sorted = new ArrayList<>(privateChats);
        java.util.Collections.sort(sorted, new java.util.Comparator<ChatSession>() {
            @Override
            public int compare(ChatSession a, ChatSession b) {
                return Integer.compare(topFlag(b), topFlag(a));
            }
        });
        return sorted;
    }

    private static int topFlag(ChatSession chat) {
        return chat.getConfig() == null || !chat.getConfig().isTop() ? 0 : 1;
    }

    /**
     * How many messages the room's conversation holds; SendMessageChecker gives the ban notice
     * level 2 in an empty room and 4 otherwise.
     */
    public int getMessageCount(String roomId) {
        com.jalrevo.moerfinance.studio.chat.conversation.StudioConversation conversation =
                com.jalrevo.moerfinance.studio.chat.conversation.ConversationManager.getInstance().getConversation(roomId);
        return conversation == null ? 0 : conversation.getAllMessages().size();
    }

    // ---- chat list row actions (StudioMessageAdapter) ----

    /** Hides the chat from the list on this device only; the server keeps it. */
    public void hideChat(ChatSession chat) {
        if (chat != null) {
            hiddenIds.add(chat.getId());
        }
        privateChats.remove(chat);
        removeChatCache(chat);
        notifyStudioUpdated();
    }

    /** Asks the server to delete the chat session (msg/delsession). */
    public void requestRemoveChat(String chatId, HttpCallback callback) {
        requester.deleteSession(chatId, callback);
    }

    /** Whether the server did what was asked of the chat (its answer's success flag). */
    public boolean isRemoveChatSuccess(String response) throws MoerException {
        return parser.checkNoticeResult(response);
    }

    /** The limited-time offer (invest package) the chat announces; null when none. */
    public String getInvestPackage(String chatId) {
        ChatSession chat = findChat(chatId);
        return chat == null ? null : chat.getInvestPackage();
    }

    /** Puts the other user of the private chat on the user's blacklist. */
    public void addToBlacklist(Context context, final com.jalrevo.moerfinance.core.conversation.RoomChatSession chat) {
        if (chat == null) {
            return;
        }
        String userId = chat.getPeerInfo() != null ? chat.getPeerInfo().getId() : chat.getUserId();
        com.jalrevo.moerfinance.core.utils.BlackListUtil.sendBlacklistRequest(context, true, userId, chat.isInBlack(),
                new com.jalrevo.moerfinance.core.utils.BlackListUtil.BlackListCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            chat.setInBlack(true);
                            notifyStudioUpdated();
                        }
                    }
                });
    }
}
