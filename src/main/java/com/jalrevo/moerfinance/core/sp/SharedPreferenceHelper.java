package com.jalrevo.moerfinance.core.sp;

import android.content.Context;

import com.jalrevo.moerfinance.i.preferences.PreferenceStore;

/**
 * Base of a preferences class kept in its own file, named by getPreferencesName().
 */
public abstract class SharedPreferenceHelper {

    private final PreferenceStore preferences;

    public SharedPreferenceHelper(Context context) {
        preferences = new SharedPreferenceStore(context, getPreferencesName());
    }

    public abstract String getPreferencesName();

    public PreferenceStore getPreferences() {
        return preferences;
    }
}
