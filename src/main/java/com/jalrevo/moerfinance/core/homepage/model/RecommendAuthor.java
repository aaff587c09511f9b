package com.jalrevo.moerfinance.core.homepage.model;

import org.json.JSONObject;

/**
 * One recommended author of a home page recommendation block (an element of "authors").
 * Keeps the JSON object it was read from.
 */
public class RecommendAuthor {

    private final JSONObject json;

    public RecommendAuthor(JSONObject jo) {
        this.json = jo;
    }
}
