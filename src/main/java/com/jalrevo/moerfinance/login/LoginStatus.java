package com.jalrevo.moerfinance.login;

import com.jalrevo.moerfinance.core.ai.UserDataManager;

/**
 * The app's sign-in state as the user module reads it.
 */
public final class LoginStatus {

    private LoginStatus() {
    }

    /**
     * A guest is someone using the app without being signed in.
     */
    public static boolean isGuest() {
        return !UserDataManager.getInstance().isLoggedIn();
    }
}
