package com.jalrevo.moerfinance.core.article;

public class ContentItem {
    private String content;

    public String getContent() {
        return content;
    }

    private String link;

    public String getLink() {
        return link;
    }

    private String type;

    public String getType() {
        return type;
    }

    private String value;

    public String getValue() {
        return value;
    }
}
