package com.jalrevo.moerfinance.commentary.publish;

import android.text.style.ForegroundColorSpan;

/**
 * A stock ("102") or topic ("101") tag inside the commentary text: coloured, and carrying the
 * text it covers plus the id and name sent with the commentary.
 */
public class StockOrTopicSpan extends ForegroundColorSpan {

    private final String text;
    private String type;
    private String id;
    private String name;

    public StockOrTopicSpan(int color, String text) {
        super(color);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
