package com.jalrevo.moerfinance.core.sp.impl;

/**
 * The account data of this app's own user store, read without a binder call: the fallback
 * when the user preferences handed in by a module can't be reached.
 */
public class LoginPreferences {

    private final UserPreferences local;

    public LoginPreferences(UserPreferences local) {
        this.local = local;
    }

    public String getToken() {
        return local.getUserToken();
    }

    public String getRefreshToken() {
        return local.getRefreshToken();
    }

    public String getNickname() {
        return local.getUserName();
    }

    public boolean isLoggedIn() {
        return local.isLoggedIn();
    }

    public void setUserId(String userId) {
        local.setUserId(userId);
        local.getPrefs().commit();
    }

    public void setToken(String token) {
        local.setUserToken(token);
        local.getPrefs().commit();
    }
}
