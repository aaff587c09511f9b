/*
 * Holds one paragraph's text, type, target and URL, which are set only through the constructors
 * and read through getters.
 */
package com.jalrevo.moerfinance.core.article;

/**
 * One paragraph of article content: its text, its type and the target it links to.
 */
public class ContentItem {
    private String content;
    private String type;
    private String target;
    private String url;

    /**
     * The shorter constructors pass null for the fields they leave out, so target and URL can be
     * null.
     */
    public ContentItem(String content, String type) {
        this(content, type, null, null);
    }

    public ContentItem(String content, String type, String target) {
        this(content, type, target, null);
    }

    public ContentItem(String content, String type, String target, String url) {
        this.content = content;
        this.type = type;
        this.target = target;
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    /**
     * getLink returns the url field and getValue returns the target field. Their names differ from
     * the fields they read.
     */
    public String getLink() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return target;
    }
}
