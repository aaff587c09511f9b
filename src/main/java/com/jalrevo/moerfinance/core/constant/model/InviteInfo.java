package com.jalrevo.moerfinance.core.constant.model;

import java.util.ArrayList;

/**
 * The invite-friends promotion: its title and rules, what it is shared with and the friends
 * invited so far.
 */
public class InviteInfo {
    private String title;
    private String description;
    private InviteShareInfo shareInfo;
    private ArrayList<InviteUser> users = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public InviteShareInfo getShareInfo() {
        return shareInfo;
    }

    public ArrayList<InviteUser> getUsers() {
        return users;
    }
}
