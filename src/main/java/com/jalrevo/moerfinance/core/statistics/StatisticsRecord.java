/*
 * Holds one statistics event as plain strings and writes it in the JSON shape used for upload and
 * cache. Its equality is narrower than its fields: two counted records (type "0") with the same
 * key are equal whatever their count or time, while a keyed record equals only itself. hashCode
 * follows the key alone so that it stays consistent with this equality.
 */
package com.jalrevo.moerfinance.core.statistics;

import com.jalrevo.statistics.StatisticsEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's statistics event: its key, count (or value, for a keyed event), time, type ("0"
 * counted, "1" keyed) and extras; uploaded and cached as
 * {@code {"key","value","time","type","extends"}}.
 */
public class StatisticsRecord extends StatisticsEvent {

    /**
     * Also returned by getName, so the event's name is its key.
     */
    private String key;
    /**
     * Holds the count for type "0" and the value for type "1"; toJson writes it under "value" in
     * both cases.
     */
    private String count;
    private String time;
    private String type;
    /**
     * Null means toJson writes no "extends" entry.
     */
    private ExtraItem extras;

    /**
     * Fields left null are missing from toJson's object, because org.json's put with a null value
     * stores no key.
     */
    public StatisticsRecord() {
    }

    public StatisticsRecord(String key, String count, String time, String type) {
        this.key = key;
        this.count = count;
        this.time = time;
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtras(ExtraItem extras) {
        this.extras = extras;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("key", key);
            object.put("value", count);
            object.put("time", time);
            object.put("type", type);
            // When set, the single extra pair becomes a one-element array. For example, key "src"
            // and value "feed" give "extends":[{"key":"src","value":"feed"}].
            if (extras != null) {
                JSONArray array = new JSONArray();
                JSONObject extra = new JSONObject();
                extra.put("key", extras.key);
                extra.put("value", extras.value);
                array.put(extra);
                object.put("extends", array);
            }
        } catch (JSONException e) {
            // not reached
        }
        return object;
    }

    /**
     * A counted event is the same event as another counted one of the same key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatisticsRecord)) return false;
        StatisticsRecord other = (StatisticsRecord) o;
        // A null key never matches. Both sides must be counted, so two type "0" records with key
        // "open" and counts "1" and "3" are equal, while two type "1" records with that key are
        // not.
        return key != null && key.equals(other.key) && "0".equals(type) && "0".equals(other.type);
    }

    @Override
    public int hashCode() {
        // Equal records share a key, so they share this hash; keyed records with one key also
        // collide here but stay unequal.
        return key == null ? 0 : key.hashCode();
    }

    /**
     * One extra key/value pair; toJson reads its public fields directly.
     */
    public static class ExtraItem {
        public String key;
        public String value;
    }
}
