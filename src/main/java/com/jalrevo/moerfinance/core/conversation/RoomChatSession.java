/*
 * Adds the one-to-one chat state to the shared chat session. That state covers the two black-list
 * flags, the follow flags, the message-board and official flags, the user type and label, and the
 * other user's record. Each field is a plain bean value set by whoever loads the chat. Only
 * isPrivateChat and getVipType compute anything: one reads the inherited private flag, and the
 * other picks a user record.
 */
package com.jalrevo.moerfinance.core.conversation;

import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;

/**
 * A one-to-one chat (chat type "5") with another user: black-list and follow state, message board.
 */
public class RoomChatSession extends ChatSession {

    /**
     * Kept separate from inHisBlack; the two flags are set and read independently.
     */
    private boolean inBlack;
    private boolean inHisBlack;
    private boolean follow;
    private boolean followed;
    private boolean messageBoard;
    private String userType;
    private String labelTip;
    private boolean official;
    /** The other user of the chat, as the chat loader read it. */
    private StudioUser peerInfo;

    public StudioUser getPeerInfo() {
        return peerInfo;
    }

    public void setPeerInfo(StudioUser peerInfo) {
        this.peerInfo = peerInfo;
    }

    public boolean isInBlack() {
        return inBlack;
    }

    public void setInBlack(boolean inBlack) {
        this.inBlack = inBlack;
    }

    /** A private letter between two users (private flag "1"). */
    public boolean isPrivateChat() {
        // Written as "1".equals, so a null or any other flag yields false.
        return "1".equals(getPrivateFlag());
    }

    public boolean isInHisBlack() {
        return inHisBlack;
    }

    public void setInHisBlack(boolean inHisBlack) {
        this.inHisBlack = inHisBlack;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isMessageBoard() {
        return messageBoard;
    }

    public void setMessageBoard(boolean messageBoard) {
        this.messageBoard = messageBoard;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getLabelTip() {
        return labelTip;
    }

    public void setLabelTip(String labelTip) {
        this.labelTip = labelTip;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    @Override
    public String getChatType() {
        return "5";
    }

    /** The vip type of the other user of the chat. */
    public String getVipType() {
        // Prefers peerInfo. If that is unset it falls back to the inherited getUser(), and if both
        // are null it returns null instead of throwing.
        StudioUser peer = peerInfo != null ? peerInfo : getUser();
        return peer == null ? null : peer.getVipType();
    }

}
