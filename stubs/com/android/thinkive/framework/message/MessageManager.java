// Stand-in for the Thinkive framework's com.android.thinkive.framework.message.MessageManager (no registry serves it).
// Builds the JSON reply a message handler returns to the page: {"error_no", "error_info", "results"}.
package com.android.thinkive.framework.message;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {
    private static MessageManager instance;

    private MessageManager() {
    }

    public static synchronized MessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public String buildMessageReturn(int errorNo, String errorInfo, JSONArray results) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_no", errorNo);
            json.put("error_info", errorInfo == null ? "" : errorInfo);
            json.put("results", results == null ? new JSONArray() : results);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
