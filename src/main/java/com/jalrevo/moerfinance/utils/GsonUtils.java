package com.jalrevo.moerfinance.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson helpers for turning server JSON into beans and beans back into JSON.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
