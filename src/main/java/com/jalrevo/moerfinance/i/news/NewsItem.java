/*
 * Holds one news entry as seven plain strings: date, id, title, content, url, resource name and
 * related stock. Each field has a matching getter and setter with no checks, so every value is
 * null until it is set, and dates and stock references stay unparsed text.
 */
package com.jalrevo.moerfinance.i.news;

public class NewsItem {

    /**
     * Kept as text, never parsed here, so any format checks fall to the callers.
     */
    private String newsDate;

    public String getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String resourceName;

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * A single string, so it holds whatever form of stock reference the caller puts in.
     */
    private String relatedStock;

    public String getRelatedStock() {
        return relatedStock;
    }

    public void setRelatedStock(String relatedStock) {
        this.relatedStock = relatedStock;
    }
}
