/*
 * Turns a raw news bar response into a NewsData, using the inherited extractData to get at the
 * data part. The shared instance keeps no state, so callers only share the object and never any
 * results.
 */
package com.jalrevo.moerfinance.core.news.service;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.news.NewsData;
import com.jalrevo.moerfinance.core.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the studio news bar answer: data {"lastId", "lastTime", "list": [{"type", "title", "url"}]}.
 * A failed or unreadable answer gives an empty NewsData, so the bar collapses and the next fetch
 * starts again from empty cursors.
 */
public class NewsDataManager extends NetworkParser {

    private static final String TAG = "NewsDataManager";
    private static NewsDataManager instance;

    /**
     * Synchronized so that two first calls cannot each create their own instance.
     */
    public static synchronized NewsDataManager getInstance() {
        if (instance == null) {
            instance = new NewsDataManager();
        }
        return instance;
    }

    /**
     * Never throws and never returns null: every failure path returns a NewsData.
     */
    public NewsData parseNews(String response) {
        NewsData newsData = new NewsData();
        try {
            String data = extractData(response);
            // When there is no data, the result keeps its empty cursors and empty list.
            if (data == null) {
                return newsData;
            }
            JSONObject object = new JSONObject(data);
            newsData.setLastId(object.optString("lastId"));
            newsData.setLastTime(object.optString("lastTime"));
            // A missing or non-array "list" gives null here. The item list then stays empty, but
            // the cursors read above are kept.
            JSONArray list = object.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject itemObject = list.optJSONObject(i);
                    // A list entry that is not an object, such as null or a plain string, is
                    // skipped instead of ending the loop.
                    if (itemObject == null) {
                        continue;
                    }
                    NewsData.NewsItem item = new NewsData.NewsItem();
                    item.setType(itemObject.optString("type"));
                    item.setTitle(itemObject.optString("title"));
                    item.setUrl(itemObject.optString("url"));
                    newsData.getItems().add(item);
                }
            }
        } catch (MoerException | JSONException e) {
            // Both exceptions can only come from extractData or the JSONObject constructor, before
            // any field is set. The opt calls after that do not throw. So on either failure the
            // returned NewsData is still the empty one.
            Logger.error(TAG, "parseNews: " + e.getMessage());
        }
        return newsData;
    }
}
