/*
 * Extends the shared chat session with group-only data: subscriber count, members split by role,
 * and flags for free access and member management. Many accessors are aliases that forward to
 * ChatSession getters and setters. For example, getAnnouncement and getNotice, or getNickname and
 * getNickName, read the same value, so writing through either name changes both. getJoinType turns
 * the inherited type string into an int.
 */
package com.jalrevo.moerfinance.core.conversation;

import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.chat.ChatConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A work group (chat type "2") with its subscriber count and members.
 */
public class GroupInfo extends ChatSession {

    /**
     * Stored as the server's string, not a number; getMemberCount returns this same field.
     */
    private String subNum;
    /**
     * Null until setMembers is called, unlike the role lists below, which start empty.
     */
    private ArrayList<StudioUser> members;
    /**
     * Final and only ever appended to by addMaster, with no duplicate check; getMasters hands out
     * the live list itself.
     */
    private final ArrayList<StudioUser> masters = new ArrayList<>();
    /**
     * setAdmins and setNormalUsers replace the reference outright, so the caller's list becomes
     * the group's list, and a null argument leaves it null.
     */
    private List<StudioUser> admins = new ArrayList<>();
    private List<StudioUser> normalUsers = new ArrayList<>();
    private boolean free;
    private boolean memberManageable;
    private String associateStudioId;

    public String getSubNum() {
        return subNum;
    }

    public void setSubNum(String subNum) {
        this.subNum = subNum;
    }

    public ArrayList<StudioUser> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<StudioUser> members) {
        this.members = members;
    }

    @Override
    public String getChatType() {
        return "2";
    }

    /** How the group is joined (its type): 0 free, 1 paid, 2 with verification; -1 unknown. */
    public int getJoinType() {
        // Integer.parseInt(null) also throws NumberFormatException, so a missing type gives -1
        // just as "abc" does; "1" gives 1.
        try {
            return Integer.parseInt(getType());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** How many subscribe to the group. */
    public String getMemberCount() {
        return subNum;
    }

    public String getAnnouncement() {
        return getNotice();
    }

    /** The user's nickname in the group. */
    public String getNickname() {
        return getNickName();
    }

    public String getPortrait() {
        return getPortraitUrl();
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isMemberManageable() {
        return memberManageable;
    }

    public void setMemberManageable(boolean memberManageable) {
        this.memberManageable = memberManageable;
    }

    public void addMaster(StudioUser master) {
        masters.add(master);
    }

    public List<StudioUser> getMasters() {
        return masters;
    }

    public List<StudioUser> getAdmins() {
        return admins;
    }

    public void setAdmins(List<StudioUser> admins) {
        this.admins = admins;
    }

    public List<StudioUser> getNormalUsers() {
        return normalUsers;
    }

    public void setNormalUsers(List<StudioUser> normalUsers) {
        this.normalUsers = normalUsers;
    }

    public String getGroupShortId() {
        return getShortGid();
    }

    public StudioUser getGroupMaster() {
        return getMaster();
    }

    /**
     * Reads the same value as getNickname; both forward to getNickName.
     */
    public String getGroupNickname() {
        return getNickName();
    }

    public void setNickname(String nickname) {
        setNickName(nickname);
    }

    public void setAnnouncement(String announcement) {
        setNotice(announcement);
    }

    /** The current user's role and settings in the group. */
    public ChatConfig getMemberRole() {
        return getConfig();
    }

    /** The studio associated with the group, or null. */
    public String getAssociateStudioId() {
        return associateStudioId;
    }

    public void setAssociateStudioId(String associateStudioId) {
        this.associateStudioId = associateStudioId;
    }
}
