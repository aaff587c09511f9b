/*
 * Holds one dated text entry about a stock: its id, year, publish date, source and content. All
 * are Strings kept exactly as set.
 */
package com.jalrevo.moerfinance.core.preferencestock.profile;

public class StockMetric {

    /**
     * The publish date and the year are separate fields, and nothing here keeps them in agreement.
     */
    private String publishDate;

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    private String year;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
