/*
 * Turns the "match" and "extinfo" arrays of a feed entry into KeywordGroup lists. Both parsers
 * skip entries that are not objects, fill type, id and url through parseGroup, and add keywords
 * through addKeyword, which drops empty ones. A group is kept only if it ends with at least one
 * keyword, and a null array gives an empty list, never null.
 */
package com.jalrevo.moerfinance.core.matcher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the keyword groups of a feed entry. "match": [{"type", "id", "url", "keywords": [...]}];
 * "extinfo": [{"type", "id", "url", "name"}], whose name is the one keyword.
 */
public class MatcherParser {

    public static ArrayList<KeywordGroup> parseMatch(JSONArray array) {
        ArrayList<KeywordGroup> groups = new ArrayList<>();
        if (array == null) {
            return groups;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            KeywordGroup group = parseGroup(object);
            JSONArray words = object.optJSONArray("keywords");
            if (words != null) {
                for (int j = 0; j < words.length(); j++) {
                    addKeyword(group, words.optString(j));
                }
            }
            // An entry such as {"keywords": [""]} or one with no keywords array ends with an empty
            // list and is dropped.
            if (!group.getKeywords().isEmpty()) {
                groups.add(group);
            }
        }
        return groups;
    }

    public static ArrayList<KeywordGroup> parseExtInfo(JSONArray array) {
        ArrayList<KeywordGroup> groups = new ArrayList<>();
        if (array == null) {
            return groups;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            KeywordGroup group = parseGroup(object);
            // A missing "name" reads as "", which addKeyword rejects, so that entry is dropped
            // below.
            addKeyword(group, object.optString("name"));
            if (!group.getKeywords().isEmpty()) {
                groups.add(group);
            }
        }
        return groups;
    }

    private static KeywordGroup parseGroup(JSONObject object) {
        KeywordGroup group = new KeywordGroup();
        // optString gives "" for a missing key, so type, id and url are never null after this.
        group.setType(object.optString("type"));
        group.setId(object.optString("id"));
        group.setUrl(object.optString("url"));
        return group;
    }

    private static void addKeyword(KeywordGroup group, String keyword) {
        // An empty keyword would match everywhere.
        if (keyword != null && !keyword.isEmpty()) {
            group.getKeywords().add(keyword);
        }
    }
}
