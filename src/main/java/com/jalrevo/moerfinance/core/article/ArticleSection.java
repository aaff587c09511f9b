/*
 * Holds one section of an article: id, title, content, time and an editable value, all as strings,
 * plus a marked flag. Id, content and time have both getters and setters, while title, editable
 * and marked can only be read.
 */
package com.jalrevo.moerfinance.core.article;

public class ArticleSection {
    private String content;

    public String getContent() {
        return content;
    }

    private String editable;

    public String getEditable() {
        return editable;
    }

    private String id;

    public String getId() {
        return id;
    }

    private String time;

    public String getTime() {
        return time;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    private boolean marked;

    public boolean isMarked() {
        return marked;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Timeout has a setter only, so this class never reads it back.
     */
    private String timeout;

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }
}
