package com.jalrevo.moerfinance.core.homepage.model;

import org.json.JSONObject;

/**
 * One entry of a home page topic block (an element of "list").
 * Keeps the JSON object it was read from.
 */
public class TopicItem {

    private final JSONObject json;

    public TopicItem(JSONObject jo) {
        this.json = jo;
    }
}
