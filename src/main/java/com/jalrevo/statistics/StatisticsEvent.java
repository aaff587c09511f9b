package com.jalrevo.statistics;

import org.json.JSONObject;

/**
 * One statistics event as the manager queues it: its name and the JSON it is uploaded and cached
 * as. The app's event source makes, updates and parses the concrete events.
 */
public abstract class StatisticsEvent {

    public abstract String getName();

    public abstract JSONObject toJson();
}
