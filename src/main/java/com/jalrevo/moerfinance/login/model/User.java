/*
 * Holds a signed-in user's profile as the login API returns it: the base profile fields plus a
 * session token, a new-user flag and a JSON array of recommendations. Callers such as the register
 * presenter read these through the UserProfile interface instead of the concrete type.
 */
package com.jalrevo.moerfinance.login.model;

import com.jalrevo.moerfinance.i.user.UserProfile;

import org.json.JSONArray;

/**
 * 用户
 */
public class User extends BaseUser implements UserProfile {

    private String token;
    private boolean isNewUser;
    private JSONArray recommend;

    public User(String nickName, String portraitUrl, String personalDescription) {
        setNickName(nickName);
        setPortraitUrl(portraitUrl);
        setPersonalDescription(personalDescription);
    }

    public User() {

    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    @Override
    public boolean isNewUser() {
        return isNewUser;
    }

    @Override
    public void setRecommend(JSONArray recommend) {
        this.recommend = recommend;
    }

    @Override
    public JSONArray getRecommend() {
        return recommend;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Equality compares ids ignoring case, so two User objects whose ids differ only in letter
        // case are equal.
        return getId().equalsIgnoreCase(((User) o).getId());
    }
}
