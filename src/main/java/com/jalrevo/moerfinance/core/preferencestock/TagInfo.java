package com.jalrevo.moerfinance.core.preferencestock;

import org.json.JSONObject;

/**
 * The tag of a report or notice item: its text and colours as the server sends them.
 */
public class TagInfo {

    private String text;

    private String backgroundColor;

    private String textColor;

    public TagInfo(JSONObject object) {
        if (object != null) {
            text = object.optString("text");
            backgroundColor = object.optString("backgroundColor");
            textColor = object.optString("textColor");
        }
    }

    public String getText() {
        return text;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }
}
