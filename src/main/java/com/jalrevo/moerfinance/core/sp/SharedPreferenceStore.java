/*
 * Wraps one private SharedPreferences file so writes chain on a single lazily made editor and are
 * saved together by commit(). Gets read the file directly, so a put not yet committed is not seen.
 */
package com.jalrevo.moerfinance.core.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrevo.moerfinance.i.preferences.PreferenceStore;

/**
 * A PreferenceStore over one SharedPreferences file. Writes go to one editor until commit();
 * reads see committed values.
 */
public class SharedPreferenceStore implements PreferenceStore {

    private final SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    public SharedPreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads can't each make an editor and lose the other's queued writes.
     */
    private synchronized SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public PreferenceStore putString(String key, String value) {
        edit().putString(key, value);
        // Returning this lets writes chain, as in putInt(...).putLong(...).commit().
        return this;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public PreferenceStore putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public PreferenceStore putInt(String key, int value) {
        edit().putInt(key, value);
        return this;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public PreferenceStore putLong(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    @Override
    public PreferenceStore remove(String key) {
        edit().remove(key);
        return this;
    }

    @Override
    public PreferenceStore clear() {
        // The editor applies clear() before its puts at commit, so values put in the same batch
        // survive it.
        edit().clear();
        return this;
    }

    @Override
    public synchronized boolean commit() {
        // Nothing queued means nothing to save, so it reports success without touching the file.
        if (editor == null) {
            return true;
        }
        SharedPreferences.Editor pending = editor;
        // Cleared before committing so writes from here on start a new editor instead of joining
        // this batch.
        editor = null;
        return pending.commit();
    }
}
