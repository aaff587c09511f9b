/*
 * Reads and writes per-user settings as boolean flags and int modes in the PreferenceStore given
 * to the constructor, each under its own fixed string key. The boolean getters pass false as their
 * default and the mode getters pass 0. Every setter writes one key and calls commit on it right
 * away. Only the bound-phone state comes from somewhere else, SpManager's user preferences.
 */
package com.jalrevo.moerfinance.i.preferences;

import android.os.RemoteException;

import com.jalrevo.moerfinance.core.sp.SpManager;

/**
 * The user's settings kept on the device: push categories, stock-change alerts, chat connection
 * modes and the bind-phone prompt.
 */
public class UserSettings implements UserSettings2 {

    /**
     * Values already saved can be found only under these exact strings, so renaming a key loses
     * what earlier runs stored under the old name.
     */
    private static final String KEY_PUSH_ENABLED = "push_enabled";
    private static final String KEY_ARTICLE_ENABLED = "article_enabled";
    private static final String KEY_ASK_ENABLED = "ask_enabled";
    private static final String KEY_NEWSFLASH_ENABLED = "newsflash_enabled";
    private static final String KEY_STOCK_CHANGE_PUSH = "stock_change_push";
    private static final String KEY_STOCK_CHANGE_REMIND = "stock_change_remind";
    private static final String KEY_SERVER_MODE = "server_mode";
    private static final String KEY_SOCKET_MODE = "socket_mode";
    private static final String KEY_BIND_PHONE_PROMPTED = "bind_phone_prompted";

    /**
     * Every read and write here goes through this store, except isBindPhone.
     */
    private final PreferenceStore prefs;

    public UserSettings(PreferenceStore prefs) {
        this.prefs = prefs;
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean(KEY_PUSH_ENABLED, false);
    }

    public boolean isArticleEnabled() {
        return prefs.getBoolean(KEY_ARTICLE_ENABLED, false);
    }

    public boolean isAskEnabled() {
        return prefs.getBoolean(KEY_ASK_ENABLED, false);
    }

    public boolean isNewsflashEnabled() {
        return prefs.getBoolean(KEY_NEWSFLASH_ENABLED, false);
    }

    public void setPushEnabled(boolean enabled) {
        // Each setter commits its own single write. Changing two settings in a row therefore makes
        // two separate commits, not one combined edit.
        prefs.putBoolean(KEY_PUSH_ENABLED, enabled).commit();
    }

    public void setArticleEnabled(boolean enabled) {
        prefs.putBoolean(KEY_ARTICLE_ENABLED, enabled).commit();
    }

    public void setAskEnabled(boolean enabled) {
        prefs.putBoolean(KEY_ASK_ENABLED, enabled).commit();
    }

    public void setNewsflashEnabled(boolean enabled) {
        prefs.putBoolean(KEY_NEWSFLASH_ENABLED, enabled).commit();
    }

    public boolean isStockChangePushEnabled() {
        return prefs.getBoolean(KEY_STOCK_CHANGE_PUSH, false);
    }

    public void setStockChangePushEnabled(boolean enabled) {
        prefs.putBoolean(KEY_STOCK_CHANGE_PUSH, enabled).commit();
    }

    public boolean isStockChangeRemindEnabled() {
        return prefs.getBoolean(KEY_STOCK_CHANGE_REMIND, false);
    }

    public void setStockChangeRemindEnabled(boolean enabled) {
        prefs.putBoolean(KEY_STOCK_CHANGE_REMIND, enabled).commit();
    }

    public int getServerMode() throws RemoteException {
        // No setter for the server or socket mode exists in this class, so these two values are
        // only read here.
        return prefs.getInt(KEY_SERVER_MODE, 0);
    }

    public int getSocketMode() throws RemoteException {
        return prefs.getInt(KEY_SOCKET_MODE, 0);
    }

    /**
     * Whether the user's phone is bound, as the user store keeps it.
     */
    public boolean isBindPhone() throws RemoteException {
        // This reads SpManager's user preferences, not prefs, so setBindPhonePrompted has no
        // effect on what this returns.
        return SpManager.getInstance().getUserPreferences().isBindPhone();
    }

    public boolean isBindPhonePrompted() {
        // This only records whether the prompt was shown, and it is kept apart from the bound
        // state that isBindPhone reads.
        return prefs.getBoolean(KEY_BIND_PHONE_PROMPTED, false);
    }

    public void setBindPhonePrompted(boolean prompted) {
        prefs.putBoolean(KEY_BIND_PHONE_PROMPTED, prompted).commit();
    }
}
