package com.jalrevo.moerfinance.i.preferences;

/**
 * A named set of stored values. Writes are staged and kept by commit(); a clear() staged with
 * writes is applied before them, so clear().commit() after writes replaces all values with the
 * written ones.
 */
public interface PreferenceStore {

    String getString(String key, String defaultValue);

    PreferenceStore putString(String key, String value);

    boolean getBoolean(String key, boolean defaultValue);

    PreferenceStore putBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);

    PreferenceStore putInt(String key, int value);

    long getLong(String key, long defaultValue);

    PreferenceStore putLong(String key, long value);

    PreferenceStore remove(String key);

    PreferenceStore clear();

    boolean commit();
}
