package com.jalrevo.moerfinance.core.sp.impl;

import android.content.Context;

import com.jalrevo.moerfinance.core.sp.SharedPreferenceStore;
import com.jalrevo.moerfinance.i.preferences.PreferenceStore;

/**
 * Flags of the signed-in user kept on this device only.
 */
public class LocalUserStorage {

    public static final String PREFS_NAME = "LocalUserStorage";

    private static final String KEY_LOGGED_IN = "key_logged_in";
    private static final String KEY_SHOW_INCOME = "key_show_income";

    private final PreferenceStore prefs;

    public LocalUserStorage(Context context) {
        prefs = new SharedPreferenceStore(context, PREFS_NAME);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.putBoolean(KEY_LOGGED_IN, loggedIn).commit();
    }

    public void setShowIncome(boolean showIncome) {
        prefs.putBoolean(KEY_SHOW_INCOME, showIncome).commit();
    }
}
