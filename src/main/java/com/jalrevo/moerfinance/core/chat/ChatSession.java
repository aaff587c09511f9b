/*
 * Plain holder for one chat-list entry: setters fill the fields and getters read them, with
 * several differently named getters returning the same field so code for each chat kind can read
 * one place. Messages go into a list owned by the session; addMessage also moves lastMessage, and
 * ChatData wraps that same list so setChatData can copy another session's messages in. Subclasses
 * override getChatType to fix their type code, while getRoomType still reads the stored type.
 */
package com.jalrevo.moerfinance.core.chat;

import com.jalrevo.moerfinance.core.studio.data.StudioInfo;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the chat list: a studio room (StockGroup), a work group, a private letter or a
 * system chat. Holds what the server's session answers give (filled by StudioParser), the
 * viewer's own state in it (config) and the messages received for it.
 */
public class ChatSession {

    /**
     * Final and owned by the session: ChatData and setChatData edit this list in place instead of
     * replacing it, so a list obtained from getMessages stays current.
     */
    private final List<StudioMessage> messages = new ArrayList<>();

    private String id;
    private String userId;
    private String shortGid;
    private String type;
    private String name;
    private String nickName;
    private String topic;
    private String description;
    private String notice;
    private String image;
    private String privateFlag;
    private String kind;
    private String title;
    /**
     * Starts as an empty ChatConfig so its getters return non-null until setConfig is given null;
     * ChatDataManager.createChat passes another session's config object here, so both sessions
     * then share it.
     */
    private ChatConfig config = new ChatConfig();
    private int unreadCount;
    private String investPackage;
    private StudioUser owner;
    private StudioUser studioUser;
    private String draft;
    private String recommendType;
    private String recommendText;
    private String groupType;
    /**
     * Also starts non-null; getStudio and the five studio-style getters after it all return this
     * one object, so a change made through one is seen through all.
     */
    private StudioInfo studioInfo = new StudioInfo();
    /**
     * Set by addMessage to the message just added, or directly by setLastMessage; setChatData
     * leaves it as it was.
     */
    private StudioMessage lastMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShortGid() {
        return shortGid;
    }

    public void setShortGid(String shortGid) {
        this.shortGid = shortGid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrivateFlag() {
        return privateFlag;
    }

    public void setPrivateFlag(String privateFlag) {
        this.privateFlag = privateFlag;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ChatConfig getConfig() {
        return config;
    }

    /**
     * Accepts null, in which case getChatConfig, getState and getMemberInfo return null too.
     */
    public void setConfig(ChatConfig config) {
        this.config = config;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getInvestPackage() {
        return investPackage;
    }

    public void setInvestPackage(String investPackage) {
        this.investPackage = investPackage;
    }

    public StudioUser getOwner() {
        return owner;
    }

    public void setOwner(StudioUser owner) {
        this.owner = owner;
    }

    public StudioUser getStudioUser() {
        return studioUser;
    }

    public void setStudioUser(StudioUser studioUser) {
        this.studioUser = studioUser;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public String getRecommendText() {
        return recommendText;
    }

    public void setRecommendText(String recommendText) {
        this.recommendText = recommendText;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public StudioInfo getStudioInfo() {
        return studioInfo;
    }

    public void setStudioInfo(StudioInfo studioInfo) {
        this.studioInfo = studioInfo;
    }

    public StudioMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(StudioMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Same value as getId; there is no separate group id field.
     */
    public String getGroupId() {
        return id;
    }

    public String getPortraitUrl() {
        return image;
    }

    /** Other name of getPortraitUrl. */
    public String getPortrait() {
        return getPortraitUrl();
    }

    /** Chat type as the server codes it: "1" studio room, "2" work group, ... */
    public String getChatType() {
        return type;
    }

    public String getRoomType() {
        // Unlike getChatType, turns a null type into an empty string so callers can compare
        // without a null check; a subclass overriding getChatType does not change what this
        // returns.
        return type == null ? "" : type;
    }

    /** The viewer's state in this chat (role, mute, expiry, pin, do-not-disturb). */
    public ChatConfig getChatConfig() {
        return config;
    }

    public ChatConfig getState() {
        return config;
    }

    public ChatConfig getMemberInfo() {
        return config;
    }

    public StudioUser getHost() {
        return owner;
    }

    public StudioUser getMaster() {
        return owner;
    }

    /** The other side of the chat: its own user where one was set, else the owner. */
    public StudioUser getUser() {
        return studioUser != null ? studioUser : owner;
    }

    public StudioInfo getStudio() {
        return studioInfo;
    }

    public StudioInfo getGroup() {
        return studioInfo;
    }

    public StudioInfo getGroupInfo() {
        return studioInfo;
    }

    public StudioInfo getSubscription() {
        return studioInfo;
    }

    public StudioInfo getPrivateStudio() {
        return studioInfo;
    }

    public StudioInfo getPrivateChatInfo() {
        return studioInfo;
    }

    public void addMessage(StudioMessage message) {
        // Appends in call order with no duplicate check: adding the same message twice stores it
        // twice, and lastMessage always becomes the message just passed.
        messages.add(message);
        lastMessage = message;
    }

    public List<StudioMessage> getMessages() {
        return messages;
    }

    /** The chat's messages as one piece (see ChatData). */
    public ChatData getChatData() {
        // Each call makes a new wrapper, but every wrapper reads and writes this session's
        // messages list, so no state lives in ChatData itself.
        return new ChatData(this);
    }

    /** Takes over the messages of another session of this chat. */
    public void setChatData(ChatData chatData) {
        // A null chatData leaves the messages as they are.
        if (chatData != null) {
            // Replaces this session's messages with a copy of those of chatData; unreadCount and
            // lastMessage are not touched.
            getChatData().setMessages(new java.util.ArrayList<>(chatData.getMessages()));
        }
    }

    /**
     * Zero until setLastEnterTime is called.
     */
    private long lastEnterTime;

    /** When the user last entered this chat (ms). */
    public long getLastEnterTime() {
        return lastEnterTime;
    }

    public void setLastEnterTime(long lastEnterTime) {
        this.lastEnterTime = lastEnterTime;
    }
}
