/*
 * Extends the chat session with a studio room's descriptive fields, text counts, member lists and
 * latest message page. It fixes the chat type to "1" and derives private or free from
 * ChatSession's private flag. It takes the VIP type from ChatSession's owner when there is one.
 * Many accessors are aliases: getUsers, getUserList and getSubscribeUsers return members, and
 * getSubscriberCount and getMemberCount return subNum.
 */
package com.jalrevo.moerfinance.core.studio.data;

import com.jalrevo.moerfinance.core.chat.ChatConfig;
import com.jalrevo.moerfinance.core.chat.ChatSession;

import java.util.ArrayList;

/**
 * A studio room (chat type "1"): a master's live room with its topic, announcement, stock
 * description, member list and counts, as group/info and the session lists describe it.
 */
public class StockGroup extends ChatSession {

    private String alias;
    private String stockDescription;
    private String subNum;
    /**
     * Each count and its display text (subNum and subNumText, onlineNum and onlineNumText) are
     * separate strings; setting a count does not update its text.
     */
    private String subNumText;
    private String onlineNum;
    private String onlineNumText;
    private String speakNum;
    private String subscribeNum;
    private String popularity;
    private String activeCount;
    private String messageCount;
    private String masterStyle;
    private String subject;
    private String tag;
    private String label;
    /**
     * updateTime is text with no parsing here.
     */
    private String updateTime;
    /**
     * userType is read by getVipType only when the room has no owner.
     */
    private String userType;
    /**
     * members, admins and normalUsers are independent lists, each null until set; nothing keeps a
     * user out of more than one.
     */
    private ArrayList<StudioUser> members;
    private ArrayList<StudioUser> admins;
    private ArrayList<StudioUser> normalUsers;
    /**
     * Entries are untyped, so readers must check and cast each element.
     */
    private ArrayList<Object> itemList;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getStockDescription() {
        return stockDescription;
    }

    public void setStockDescription(String stockDescription) {
        this.stockDescription = stockDescription;
    }

    public String getSubNum() {
        return subNum;
    }

    public void setSubNum(String subNum) {
        this.subNum = subNum;
    }

    public String getSubNumText() {
        return subNumText;
    }

    public void setSubNumText(String subNumText) {
        this.subNumText = subNumText;
    }

    public String getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(String onlineNum) {
        this.onlineNum = onlineNum;
    }

    public String getOnlineNumText() {
        return onlineNumText;
    }

    public void setOnlineNumText(String onlineNumText) {
        this.onlineNumText = onlineNumText;
    }

    public String getSpeakNum() {
        return speakNum;
    }

    public void setSpeakNum(String speakNum) {
        this.speakNum = speakNum;
    }

    public String getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(String subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(String activeCount) {
        this.activeCount = activeCount;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public String getMasterStyle() {
        return masterStyle;
    }

    public void setMasterStyle(String masterStyle) {
        this.masterStyle = masterStyle;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public ArrayList<StudioUser> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<StudioUser> members) {
        this.members = members;
    }

    public ArrayList<StudioUser> getAdmins() {
        return admins;
    }

    public void setAdmins(ArrayList<StudioUser> admins) {
        this.admins = admins;
    }

    public ArrayList<StudioUser> getNormalUsers() {
        return normalUsers;
    }

    public void setNormalUsers(ArrayList<StudioUser> normalUsers) {
        this.normalUsers = normalUsers;
    }

    public ArrayList<Object> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<Object> itemList) {
        this.itemList = itemList;
    }

    /**
     * No groupId field exists: the value goes into the session id through setId, so getId reads it
     * back.
     */
    public void setGroupId(String groupId) {
        setId(groupId);
    }

    /**
     * Returns the members list itself, as getUserList and getSubscribeUsers do, so a change
     * through any of them shows in all.
     */
    public ArrayList<StudioUser> getUsers() {
        return members;
    }

    public ArrayList<StudioUser> getUserList() {
        return members;
    }

    public ArrayList<StudioUser> getSubscribeUsers() {
        return members;
    }

    public String getSubscriberCount() {
        return subNum;
    }

    /**
     * Same subNum as getSubscriberCount; there is no separate member counter.
     */
    public String getMemberCount() {
        return subNum;
    }

    /** The host's user type decides the VIP badge shown for the room. */
    public String getVipType() {
        // The room's own userType is used only when getOwner returns null; an owner whose user
        // type is null still wins and yields null.
        return getOwner() != null ? getOwner().getUserType() : userType;
    }

    /**
     * Only the exact string "1" is private; "0", null or " 1" are not, and isFree then returns
     * true.
     */
    public boolean isPrivateStudio() {
        return "1".equals(getPrivateFlag());
    }

    public boolean isFree() {
        return !isPrivateStudio();
    }

    /**
     * Returns "1" for every instance, whatever value ChatSession might otherwise give.
     */
    @Override
    public String getChatType() {
        return "1";
    }

    /**
     * Latest message page of the room, null until setLatestMessage is called.
     */
    private StudioMessageResult latestMessage;

    public StudioMessageResult getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(StudioMessageResult latestMessage) {
        this.latestMessage = latestMessage;
    }
}
