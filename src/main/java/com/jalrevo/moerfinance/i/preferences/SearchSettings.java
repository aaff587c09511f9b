/*
 * Keeps up to ten search keywords as one newline-joined string in the given store.
 * addSearchHistory reads the list back, moves the keyword to the front and trims the tail before
 * writing it.
 */
package com.jalrevo.moerfinance.i.preferences;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's search history, newest first, without repeats.
 */
public class SearchSettings {

    private static final String KEY_HISTORY = "search_history";
    private static final String SEPARATOR = "\n";
    private static final int MAX_COUNT = 10;

    private final PreferenceStore prefs;

    public SearchSettings(PreferenceStore prefs) {
        this.prefs = prefs;
    }

    public List<String> getSearchHistory() {
        List<String> history = new ArrayList<>();
        String stored = prefs.getString(KEY_HISTORY, "");
        // A missing or empty value gives an empty list rather than a list with one empty entry.
        if (!TextUtils.isEmpty(stored)) {
            for (String keyword : stored.split(SEPARATOR)) {
                history.add(keyword);
            }
        }
        return history;
    }

    public void addSearchHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Newlines become spaces so one keyword cannot split into two entries; for example, a
        // newline between gold and fund is stored as gold fund.
        keyword = keyword.replace(SEPARATOR, " ").trim();
        List<String> history = getSearchHistory();
        // Removes any earlier equal entry, so the keyword appears only once, now at the front.
        history.remove(keyword);
        history.add(0, keyword);
        // Drops the oldest entries beyond MAX_COUNT.
        while (history.size() > MAX_COUNT) {
            history.remove(history.size() - 1);
        }
        prefs.putString(KEY_HISTORY, TextUtils.join(SEPARATOR, history)).commit();
    }

    public void clearSearchHistory() {
        prefs.remove(KEY_HISTORY).commit();
    }
}
