/*
 * A single shared instance keeps two texts across starts, the queued-events cache and the last
 * upload, in one private preferences file.
 */
package com.jalrevo.statistics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the queued events (as the payload JSON) and what was uploaded last across starts.
 */
public class StatisticsStorage {

    private static final String PREFERENCES = "statistics";
    private static final String KEY_CACHE = "cache";
    private static final String KEY_LAST_UPLOAD = "last_upload";

    private static final StatisticsStorage INSTANCE = new StatisticsStorage();

    public static StatisticsStorage getInstance() {
        return INSTANCE;
    }

    private StatisticsStorage() {
    }

    public void saveCache(Context context, String cache) {
        // commit writes to disk before it returns, so the cache survives if the process dies right
        // after; the calling thread waits meanwhile.
        preferences(context).edit().putString(KEY_CACHE, cache).commit();
    }

    public String readCache(Context context) {
        return preferences(context).getString(KEY_CACHE, null);
    }

    public void saveLastUpload(Context context, String lastUpload) {
        // the events uploaded are no longer cached
        preferences(context).edit().putString(KEY_LAST_UPLOAD, lastUpload).putString(KEY_CACHE, lastUpload).commit();
    }

    private SharedPreferences preferences(Context context) {
        // Going through the application context means any activity or service context reaches the
        // same file.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
