/*
 * Reads one row's id, text, state and time from an org.json object, each as a string with empty
 * for an absent key; the object is read-only after fromJson.
 */
package com.jalrevo.moerfinance.core.ask;

import org.json.JSONObject;

/**
 * One row of "my questions" / "my answers". The state tells the answer state ("2", "4", "5" …).
 */
public class ResideMenuQuestion {

    private String id;
    private String content;
    private String state;
    private String time;

    public static ResideMenuQuestion fromJson(JSONObject json) {
        // json must not be null; the state is kept as text, not matched against known values.
        ResideMenuQuestion question = new ResideMenuQuestion();
        question.id = json.optString("id");
        question.content = json.optString("content");
        question.state = json.optString("state");
        question.time = json.optString("time");
        return question;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }
}
