package com.jalrevo.moerfinance.core.sp.impl;

import android.content.Context;
import android.os.RemoteException;

import com.jalrevo.moerfinance.core.sp.SharedPreferenceStore;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.preferences.PreferenceStore;

/**
 * Flags of the signed-in user kept on this device only.
 */
public class LocalUserStorage {

    public static final String PREFS_NAME = "LocalUserStorage";

    private static final String KEY_SHOW_INCOME = "key_show_income";

    private final PreferenceStore prefs;

    public LocalUserStorage(Context context) {
        prefs = new SharedPreferenceStore(context, PREFS_NAME);
    }

    /**
     * The logged-in flag is the user preferences' one, which the app reads as the login state.
     */
    public void setLoggedIn(boolean loggedIn) {
        try {
            SpManager.getInstance().getUserPreferences().setOnline(loggedIn);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setShowIncome(boolean showIncome) {
        prefs.putBoolean(KEY_SHOW_INCOME, showIncome).commit();
    }
}
