package com.jalrevo.moerfinance.i.user;

import com.jalrevo.moerfinance.core.sp.impl.BaseUserData;

/**
 * The signed-in user's profile as the app keeps it: read, save, clear and the login state.
 */
public interface UserSession {

    BaseUserData getUserData();

    void saveUserData(String nickName, String avatar, String userId, String token, String type);

    boolean isLoggedIn();

    void clearUserData();
}
