package com.jalrevo.moerfinance.core.preferencestock;

import com.jalrevo.moerfinance.core.attention.AttentionItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news, notice or report row of a stock's news tabs: the feed item carrying the stock tab data.
 */
public class StockNewsItem extends AttentionItem {

    /**
     * Takes the tag as the server sent it (a JSON object); an empty or unreadable tag sets none.
     */
    public void setTagInfo(String tagJson) {
        if (tagJson == null || tagJson.trim().isEmpty()) {
            return;
        }
        try {
            setTagInfo(new TagInfo(new JSONObject(tagJson)));
        } catch (JSONException e) {
            // not a tag object: the row shows no tag
        }
    }
}
