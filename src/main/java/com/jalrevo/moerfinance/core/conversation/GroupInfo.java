package com.jalrevo.moerfinance.core.conversation;

import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import java.util.ArrayList;

/**
 * A work group (chat type "2") with its subscriber count and members.
 */
public class GroupInfo extends ChatSession {

    private String subNum;
    private ArrayList<StudioUser> members;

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

}
