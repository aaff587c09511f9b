/*
 * Holds one member as a mutable bean. Most getters return their field as set, but a few reads
 * derive a value. The role field backs three accessor pairs. isPaidUser, getGagStatus, isPresenter
 * and isMuted combine or default stored values instead of returning a single field. Flags such as
 * role, userType and muteFlag are plain strings compared with the literal "1", so "01", " 1" or
 * "true" do not count.
 */
package com.jalrevo.moerfinance.core.studio.data;

import java.util.List;

/**
 * A member of a studio room or chat: identity, portrait, role in the room and the speaking limits
 * the server sets for them. Filled by StudioParser from the room, member and message answers.
 */
public class StudioUser {

    private String id;
    private String userId;
    private String studioId;
    private String groupId;
    private String nickName;
    private String displayName;
    private String uniqueId;
    private String name;
    private String portraitUrl;
    private String remarkName;
    /**
     * One field serves getRole, getUserRole and getRoleFlag. setRole and setRoleFlag overwrite
     * each other, so the last call wins.
     */
    private String role;
    private String roleTitle;
    /**
     * Also read by isPaidUser: the string "1" makes a member paid even while paidUser is false.
     */
    private String userType;
    private String vipType;
    private String personalDescription;
    /**
     * Kept as a string exactly as given. Nothing here parses it as a number.
     */
    private String speechInterval;
    private String expireFlag;
    /**
     * Stored as given and not compared with any clock in this class.
     */
    private String expireTime;
    /**
     * Read by isMuted, where only "1" counts, and by getGagStatus as its fallback while gagStatus
     * is null.
     */
    private String muteFlag;
    /**
     * Kept as a string. isMuted ignores it, so a mute time alone does not make a member muted.
     */
    private String muteTime;
    private String tag;
    private String otherGroupId;
    private boolean otherGroupSubscribed;
    private boolean followed;
    private boolean guest;
    /**
     * isPresenter is true when this is set, whatever the role string holds.
     */
    private boolean host;
    private boolean muteFree;
    private boolean repeatPermission;
    private boolean serverSend;
    private boolean showMessageEntrance;
    private boolean subscribed;
    /**
     * Only one of two sources of the paid state. Read it through isPaidUser rather than relying on
     * this field alone.
     */
    private boolean paidUser;
    /**
     * Null means unset and lets getGagStatus fall back to muteFlag. An empty string is a set value
     * and is returned as is.
     */
    private String gagStatus;
    private String roomId;
    private String chatId;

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

    public String getStudioId() {
        return studioId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    /** The role in the room, as set or as the server's role_flag ("1" host, "2" admin). */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleTitle() {
        return roleTitle;
    }

    public void setRoleTitle(String roleTitle) {
        this.roleTitle = roleTitle;
    }

    /** The role as the server flags it (role_flag): the role. */
    public String getRoleFlag() {
        // Returns the same field as getRole and getUserRole, so the three never disagree.
        return role;
    }

    public void setRoleFlag(String roleFlag) {
        // Writes the shared role field. A later setRole replaces this value, and this call
        // replaces an earlier setRole.
        this.role = roleFlag;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getPersonalDescription() {
        return personalDescription;
    }

    public void setPersonalDescription(String personalDescription) {
        this.personalDescription = personalDescription;
    }

    public String getSpeechInterval() {
        return speechInterval;
    }

    public void setSpeechInterval(String speechInterval) {
        this.speechInterval = speechInterval;
    }

    public String getExpireFlag() {
        return expireFlag;
    }

    public void setExpireFlag(String expireFlag) {
        this.expireFlag = expireFlag;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getMuteFlag() {
        return muteFlag;
    }

    public void setMuteFlag(String muteFlag) {
        this.muteFlag = muteFlag;
    }

    public String getMuteTime() {
        return muteTime;
    }

    public void setMuteTime(String muteTime) {
        this.muteTime = muteTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOtherGroupId() {
        return otherGroupId;
    }

    public void setOtherGroupId(String otherGroupId) {
        this.otherGroupId = otherGroupId;
    }

    public boolean isOtherGroupSubscribed() {
        return otherGroupSubscribed;
    }

    public void setOtherGroupSubscribed(boolean otherGroupSubscribed) {
        this.otherGroupSubscribed = otherGroupSubscribed;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public boolean isMuteFree() {
        return muteFree;
    }

    public void setMuteFree(boolean muteFree) {
        this.muteFree = muteFree;
    }

    public boolean isRepeatPermission() {
        return repeatPermission;
    }

    public void setRepeatPermission(boolean repeatPermission) {
        this.repeatPermission = repeatPermission;
    }

    public boolean isServerSend() {
        return serverSend;
    }

    public void setServerSend(boolean serverSend) {
        this.serverSend = serverSend;
    }

    public boolean isShowMessageEntrance() {
        return showMessageEntrance;
    }

    public void setShowMessageEntrance(boolean showMessageEntrance) {
        this.showMessageEntrance = showMessageEntrance;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /** A paid member: set so, or of the server's user type "1" (the host or a private-studio member). */
    public boolean isPaidUser() {
        // Worked cases: paidUser false with userType "1" gives true, and paidUser true with
        // userType "2" gives true. Only false with any other userType, null included, gives false.
        return paidUser || "1".equals(userType);
    }

    public void setPaidUser(boolean paidUser) {
        this.paidUser = paidUser;
    }

    /** The gag set on the user, else the server's mute flag ("0" or none: not gagged). */
    public String getGagStatus() {
        // Worked cases: gagStatus "2" returns "2" whatever muteFlag holds. With gagStatus null, a
        // null or empty muteFlag gives "0", and muteFlag "1" gives "1". The result is never null.
        return gagStatus != null ? gagStatus : muteFlag == null || muteFlag.isEmpty() ? "0" : muteFlag;
    }

    public void setGagStatus(String gagStatus) {
        this.gagStatus = gagStatus;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /** Role "1" is the room's host (master). */
    public boolean isPresenter() {
        // Calls getRole, which reads the shared role field. Role "2" alone does not make a
        // presenter. A member with host set is one even while role is null.
        return "1".equals(getRole()) || host;
    }

    /** Muted while the server's mute flag is set. */
    public boolean isMuted() {
        // Reads muteFlag alone, so a gag set through setGagStatus does not change the result. "0",
        // null, empty and any value other than "1" read as not muted.
        return "1".equals(muteFlag);
    }

    /**
     * A third accessor for the role field, giving the same value as getRole and getRoleFlag.
     */
    public String getUserRole() {
        return role;
    }

    /**
     * Null until setBadges is called. The setter keeps the caller's list reference and the getter
     * hands it back, so changes to that list show through both.
     */
    private List<BadgeBase> badges;

    public List<BadgeBase> getBadges() {
        return badges;
    }

    public void setBadges(List<BadgeBase> badges) {
        this.badges = badges;
    }
}
