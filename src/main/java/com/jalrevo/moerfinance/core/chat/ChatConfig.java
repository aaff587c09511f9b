/*
 * Holds the settings of one conversation or studio room, most of them as the raw text codes they
 * were set with and a few as typed values. Readers don't parse the codes themselves. Helpers such
 * as getStudioRoleEnum, getMuteFlagEnum, isOverdue, isAtMe and isBarrageShown turn them into enums
 * or booleans. Each falls back to a harmless default when the code is null or unknown: COMMON
 * role, no mute, not overdue, false. An instance is plain mutable state with no locking, filled
 * through its setters or the three-argument constructor and read by the session and cache code.
 */
package com.jalrevo.moerfinance.core.chat;

import com.jalrevo.moerfinance.core.studio.data.StudioConstants;
import com.jalrevo.moerfinance.core.utils.TextUtils;

public class ChatConfig {
    private boolean blocked;
    private boolean allFreeUsersMuted;
    /**
     * messageEnabled, visible and enabled start true, so a config built with the empty constructor
     * allows messages and shows until a setter says otherwise; every other boolean starts false.
     */
    private boolean messageEnabled = true;
    /**
     * Kept as text: the three-argument constructor stores "true" or "false", while the cache layer
     * stores whatever text it is given.
     */
    private String blackFlag;
    private String studioRole;
    private String followFlag;
    private boolean visible = true;
    private String notice;
    private String chatType;
    private boolean enabled = true;
    private int priority;
    private long timestamp;

    private String userType;
    private String roomName;
    private String muteFlag;
    private String groupId;
    private boolean inGroup;
    private int memberLevel;
    private int onlineStatus;
    private boolean shieldMessage;
    private boolean top;
    private String subscribeState;

    public ChatConfig() {
    }

    /**
     * Turns both booleans into "true"/"false" text and maps a private chat to type "0" and any
     * other to "2", so isTwoChatType is true exactly for the non-private chats built here; every
     * other field keeps its default.
     */
    public ChatConfig(boolean isBlack, boolean follow, boolean isPrivate) {
        this.blackFlag = String.valueOf(isBlack);
        this.followFlag = String.valueOf(follow);
        this.chatType = isPrivate ? "0" : "2";
    }

    public void setSubscribeState(String subscribeState) {
        this.subscribeState = subscribeState;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isGroupIdEmpty() {
        return TextUtils.isEmpty(this.groupId);
    }

    public boolean isInGroup() {
        return inGroup;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    public boolean isShieldMessage() {
        return shieldMessage;
    }

    public void setShieldMessage(boolean shieldMessage) {
        this.shieldMessage = shieldMessage;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getBlackFlag() {
        return blackFlag;
    }

    public void setBlackFlag(String blackFlag) {
        this.blackFlag = blackFlag;
    }

    public boolean isBlackFlagEmpty() {
        return TextUtils.isEmpty(blackFlag);
    }


    public String getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(String followFlag) {
        this.followFlag = followFlag;
    }

    public boolean isFollowFlagEmpty() {
        return TextUtils.isEmpty(followFlag);
    }


    /**
     * Only the exact texts "false" and "0" disable messages. Null, "" and anything else enable
     * them. Example: "0" gives false, "1" gives true, null gives true, "FALSE" gives true.
     */
    public void setMessageEnabledFromString(String enableMessage) {
        setMessageEnabled(!"false".equals(enableMessage) && !"0".equals(enableMessage));
    }


    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    /**
     * The constant is on the left of equals, so a null chat type gives false instead of throwing.
     */
    public boolean isTwoChatType() {
        return "2".equals(chatType);
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getMuteFlag() {
        return muteFlag;
    }

    public void setMuteFlag(String muteFlag) {
        this.muteFlag = muteFlag;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getStudioRoleCode() {
        return studioRole;
    }

    public void setStudioRole(String studioRole) {
        this.studioRole = studioRole;
    }

    /**
     * Codes "0", "1" and "2" map to COMMON, MASTER and ADMIN. Null and any other code also give
     * COMMON, so an unknown code never grants master or admin rights. Example: "3" gives COMMON.
     */
    public StudioConstants.StudioRole getStudioRoleEnum() {
        if ("0".equals(studioRole)) {
            return StudioConstants.StudioRole.COMMON;
        } else if ("1".equals(studioRole)) {
            return StudioConstants.StudioRole.MASTER;
        } else if ("2".equals(studioRole)) {
            return StudioConstants.StudioRole.ADMIN;
        }
        return StudioConstants.StudioRole.COMMON;
    }

    /**
     * Codes "0" to "3" map in order to none, 24 hours, 7 days and forever. Null or any other code
     * counts as not muted, e.g. "4" gives MUTE_FLAG_NO.
     */
    public StudioConstants.StudioMuteFlag getMuteFlagEnum() {
        if ("0".equals(muteFlag)) {
            return StudioConstants.StudioMuteFlag.MUTE_FLAG_NO;
        }
        if ("1".equals(muteFlag)) {
            return StudioConstants.StudioMuteFlag.MUTE_FLAG_24HOURS;
        }
        if ("2".equals(muteFlag)) {
            return StudioConstants.StudioMuteFlag.MUTE_FLAG_7DAYS;
        }
        if ("3".equals(muteFlag)) {
            return StudioConstants.StudioMuteFlag.MUTE_FLAG_FOREVER;
        }
        return StudioConstants.StudioMuteFlag.MUTE_FLAG_NO;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    /**
     * Only the value 1 counts as online; the default 0 and any other number count as offline.
     */
    public boolean isOnline() {
        return 1 == onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public boolean isMessageEnabled() {
        return messageEnabled;
    }

    public void setMessageEnabled(boolean messageEnabled) {
        this.messageEnabled = messageEnabled;
    }

    public String getUserTypeCode() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Null-safe, and only the exact text "1" matches.
     */
    public boolean isUserTypeOne() {
        return "1".equals(userType);
    }


    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isAllFreeUsersMuted() {
        return allFreeUsersMuted;
    }

    public void setAllFreeUsersMuted(boolean allFreeUsersMuted) {
        this.allFreeUsersMuted = allFreeUsersMuted;
    }

    /** Do not disturb: the chat's push is off (follow flag "true", as push_flag "0" is parsed). */
    public boolean isNotDisturb() {
        // Reads through getFollowFlag and compares case-sensitively, so "True", "1", "N" and null
        // all give false.
        return "true".equals(getFollowFlag());
    }

    /**
     * Kept as text and parsed again by isOverdue on every call.
     */
    private String expireTime;

    /** When the user's paid membership of the group ends. */
    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Whether the paid membership has ended: an expire time ("yyyy-MM-dd HH:mm:ss") in the past.
     * No or an unreadable expire time is not overdue.
     */
    public boolean isOverdue() {
        // The literal text "null" is treated the same as a missing value.
        if (expireTime == null || expireTime.isEmpty() || "null".equals(expireTime)) {
            return false;
        }
        try {
            // A new SimpleDateFormat is made on each call, using the device's default time zone.
            // parse reads only as much of the text as matches the pattern from its start, so
            // trailing text after the seconds is ignored.
            java.util.Date end = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expireTime);
            return end != null && end.getTime() < System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** The mute flag, "0" also when there is none: "0" none, "1" 24 hours, "2" 7 days, "3" forever. */
    public String getBanType() {
        // Unlike getMuteFlagEnum, a non-null unknown code is returned as it is, e.g. "9" stays
        // "9"; only null becomes "0".
        return muteFlag == null ? "0" : muteFlag;
    }

    /** The room's master (role "1"). */
    public boolean isManager() {
        // Goes through getStudioRoleEnum, so a null or unknown role code gives false.
        return getStudioRoleEnum() == StudioConstants.StudioRole.MASTER;
    }

    /** An admin of the room (role "2"). */
    public boolean isAssistant() {
        return getStudioRoleEnum() == StudioConstants.StudioRole.ADMIN;
    }

    // Columns of the studio table that have no server field of their own.
    private String isAt;
    private boolean reply;
    private int show;
    private int topFlag;
    private String showBarrage;
    private String privateStudio;
    private int privateMessageCount;
    private long sendPrivateTime;
    private boolean sendPrivateStudioFlag;
    private boolean sendPrivateCommunicationFlag;

    public String getIsAt() {
        return isAt;
    }

    public void setIsAt(String isAt) {
        this.isAt = isAt;
    }

    /** The user was mentioned in the chat since last reading it. */
    public boolean isAtMe() {
        // Both "1" and "true" count as mentioned; null, "0", "false" and any other text give
        // false.
        return "1".equals(isAt) || "true".equals(isAt);
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    /** 1 when the chat is pinned to the top of the list. */
    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public String getShowBarrage() {
        return showBarrage;
    }

    public void setShowBarrage(String showBarrage) {
        this.showBarrage = showBarrage;
    }

    /**
     * Writes "true" or "false", the texts isBarrageShown reads back.
     */
    public void setBarrageShown(boolean shown) {
        this.showBarrage = String.valueOf(shown);
    }

    /**
     * Boolean.parseBoolean ignores case and gives false for null or any other text, so "TRUE"
     * gives true but "1" gives false.
     */
    public boolean isBarrageShown() {
        return Boolean.parseBoolean(showBarrage);
    }

    public String getPrivateStudio() {
        return privateStudio;
    }

    public void setPrivateStudio(String privateStudio) {
        this.privateStudio = privateStudio;
    }

    public int getPrivateMessageCount() {
        return privateMessageCount;
    }

    public void setPrivateMessageCount(int privateMessageCount) {
        this.privateMessageCount = privateMessageCount;
    }

    public long getSendPrivateTime() {
        return sendPrivateTime;
    }

    public void setSendPrivateTime(long sendPrivateTime) {
        this.sendPrivateTime = sendPrivateTime;
    }

    public boolean isSendPrivateStudioFlag() {
        return sendPrivateStudioFlag;
    }

    public void setSendPrivateStudioFlag(boolean sendPrivateStudioFlag) {
        this.sendPrivateStudioFlag = sendPrivateStudioFlag;
    }

    public boolean isSendPrivateCommunicationFlag() {
        return sendPrivateCommunicationFlag;
    }

    public void setSendPrivateCommunicationFlag(boolean sendPrivateCommunicationFlag) {
        this.sendPrivateCommunicationFlag = sendPrivateCommunicationFlag;
    }

    /** The studio host's private (paid) service: "1" when the host has opened one. */
    public boolean hasPrivateService() {
        // Only the exact text "1" counts; null gives false.
        return "1".equals(privateStudio);
    }

    /** Only the studio's master may mute all free users at once. */
    public boolean canMuteAllFreeUsers() {
        // Uses the same rule as isManager, so a room admin (role "2") cannot mute all free users.
        return getStudioRoleEnum() == StudioConstants.StudioRole.MASTER;
    }

    private String serviceType;

    /** The studio's service type code as the server gives it ("2": VIP messages free to read). */
    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
