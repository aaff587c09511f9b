/*
 * Converts between JSON text and Java objects through one shared Gson instance; parseList turns a
 * JSON array into a list, converting each element on its own to the given class.
 */
package com.jalrevo.moerfinance.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * JSON to and from objects with Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** The objects of a JSON array; empty for no text. */
    public static <T> ArrayList<T> parseList(String json, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        // Text that is not a JSON array makes parsing throw rather than return an empty list; "[]"
        // gives an empty list.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, type));
        }
        return list;
    }
}
