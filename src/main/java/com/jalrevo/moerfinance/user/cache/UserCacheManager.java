package com.jalrevo.moerfinance.user.cache;

import android.os.RemoteException;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.i.preferences.IUserPreferences;

/**
 * The signed-in user's data kept on the device: loaded into memory at start, cleared when the
 * stored sign-in is no longer valid.
 */
public class UserCacheManager {

    private static volatile UserCacheManager instance;

    private UserCacheManager() {
    }

    public static UserCacheManager getInstance() {
        if (instance == null) {
            synchronized (UserCacheManager.class) {
                if (instance == null) {
                    instance = new UserCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the stored user data into memory.
     */
    public void init() {
        UserDataManager.getInstance().getUserData();
    }

    /**
     * Clears the user data from memory and from the store, so the user signs in again.
     */
    public void clear() {
        UserDataManager.getInstance().clearUserData();
        IUserPreferences preferences = SpManager.getInstance().getUserPreferences();
        if (preferences == null) {
            return;
        }
        try {
            preferences.clearUserData();
        } catch (RemoteException e) {
            Logger.error("UserCacheManager", "clear user data failed: " + e.getMessage());
        }
    }
}
