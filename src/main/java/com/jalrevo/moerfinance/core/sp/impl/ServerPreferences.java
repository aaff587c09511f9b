/*
 * Stores a set of server host and address strings under fixed keys in one named preference store,
 * with one getter and setter pair per value. Each setter only puts its value and does not commit.
 * Callers set any number of values and then call save() once to persist them, while resetAll()
 * empties the whole store and commits at once. Each getter returns null when its key has never
 * been written or has been cleared.
 */
package com.jalrevo.moerfinance.core.sp.impl;

import android.content.Context;

import com.jalrevo.moerfinance.core.sp.SharedPreferenceStore;
import com.jalrevo.moerfinance.i.preferences.IServerPreferences;
import com.jalrevo.moerfinance.i.preferences.PreferenceStore;

/**
 * Server addresses and hosts, kept in SharedPreferences.
 */

public class ServerPreferences extends IServerPreferences.ServerPreferencesStub {

    /**
     * Name of the backing store, returned by getPrefsName() and used at construction; changing it
     * points the class at a different, empty store.
     */
    public static final String PREFS_NAME = "ServerPreferences";

    /**
     * Saved values are found by these key strings, so editing any of them makes values saved
     * earlier unreachable through this class.
     */
    private static final String KEY_SERVER_ADDRESS = "server_address";
    private static final String KEY_SERVER_HOST = "server_host";
    private static final String KEY_STUDIO_HOST = "server_studio_host";
    private static final String KEY_STUDIO_ADDRESS = "server_stduio_address";
    private static final String KEY_PAY_HOST = "server_pay_host";
    private static final String KEY_PAY_ADDRESS = "server_pay_address";
    private static final String KEY_FEED_ADDRESS = "server_feed_address";
    private static final String KEY_IM_ADDRESS = "server_im_address";

    private PreferenceStore prefs;

    public PreferenceStore getPrefs() {
        return prefs;
    }

    public ServerPreferences(Context context) {
        // The store is opened through getPrefsName(), which is public and not final, so a subclass
        // overriding it changes which store is opened.
        prefs = new SharedPreferenceStore(context, getPrefsName());
    }

    @Override
    public String getServerAddress() {
        return getPrefs().getString(KEY_SERVER_ADDRESS, null);
    }

    @Override
    public void setServerAddress(String value) {
        // Staged only: nothing is persisted until save() runs.
        getPrefs().putString(KEY_SERVER_ADDRESS, value);
    }

    @Override
    public void save() {
        // Persists every value put since the last commit, such as those from the setters in this
        // class.
        getPrefs().commit();
    }


    @Override
    public String getServerHost() {
        return getPrefs().getString(KEY_SERVER_HOST, null);
    }

    @Override
    public void setServerHost(String value) {
        getPrefs().putString(KEY_SERVER_HOST, value);
    }

    @Override
    public String getStudioHost() {
        return getPrefs().getString(KEY_STUDIO_HOST, null);
    }

    @Override
    public void setStudioHost(String value) {
        getPrefs().putString(KEY_STUDIO_HOST, value);
    }

    @Override
    public String getStudioAddress() {
        return getPrefs().getString(KEY_STUDIO_ADDRESS, null);
    }

    @Override
    public void setStudioAddress(String value) {
        getPrefs().putString(KEY_STUDIO_ADDRESS, value);
    }

    @Override
    public String getPayHost() {
        return getPrefs().getString(KEY_PAY_HOST, null);
    }

    @Override
    public void setPayHost(String value) {
        getPrefs().putString(KEY_PAY_HOST, value);
    }

    @Override
    public String getPayAddress() {
        return getPrefs().getString(KEY_PAY_ADDRESS, null);
    }

    @Override
    public void setPayAddress(String value) {
        getPrefs().putString(KEY_PAY_ADDRESS, value);
    }

    @Override
    public String getFeedAddress() {
        return getPrefs().getString(KEY_FEED_ADDRESS, null);
    }

    @Override
    public void setFeedAddress(String value) {
        getPrefs().putString(KEY_FEED_ADDRESS, value);
    }

    @Override
    public String getImAddress() {
        return getPrefs().getString(KEY_IM_ADDRESS, null);
    }

    @Override
    public void setImAddress(String value) {
        getPrefs().putString(KEY_IM_ADDRESS, value);
    }

    @Override
    public void resetAll() {
        // clear() and commit() are chained, so removing all keys is persisted in this one call
        // with no separate save().
        getPrefs().clear().commit();
    }

    public String getPrefsName() {
        return PREFS_NAME;
    }
}
