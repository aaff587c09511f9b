package com.jalrevo.statistics;

import org.json.JSONObject;

/**
 * What the app tells the statistics module: who the user is, and how its events are made,
 * updated and read back from the cache.
 */
public interface EventDataSource {

    String getUserId();

    String getToken();

    /**
     * The event happened again at the given time.
     */
    void refreshEvent(StatisticsEvent event, String date);

    StatisticsEvent createEvent(String key, String dateStr);

    StatisticsEvent createKeyedEvent(String key, String value, String dateStr);

    /**
     * The event is queued at the given time.
     */
    void resetEvent(StatisticsEvent event, String date);

    /**
     * An event from its cached JSON; null when it can't be read.
     */
    StatisticsEvent parseEvent(JSONObject object);
}
