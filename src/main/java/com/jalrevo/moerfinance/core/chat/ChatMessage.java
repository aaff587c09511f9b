package com.jalrevo.moerfinance.core.chat;

/**
 * A chat of chat type "7" (other messages).
 */
public class ChatMessage extends ChatSession {


    @Override
    public String getChatType() {
        return "7";
    }

    // The other user of a private letter as the leave-message table keeps it.
    private String userType;
    private boolean black;
    private boolean followMe;
    private boolean followHim;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isBlack() {
        return black;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public boolean isFollowMe() {
        return followMe;
    }

    public void setFollowMe(boolean followMe) {
        this.followMe = followMe;
    }

    public boolean isFollowHim() {
        return followHim;
    }

    public void setFollowHim(boolean followHim) {
        this.followHim = followHim;
    }
}
