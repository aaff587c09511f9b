package com.jalrevo.moerfinance.api.news;

import java.util.Date;

/**
 * One row of the 7x24 news feed: id, title, a short description and the time it was published.
 */
public class NewsBrief {

    private String id;
    private String title;
    private String description;
    private Date pubTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getPubTime() {
        return pubTime;
    }

    public void setPubTime(Date pubTime) {
        this.pubTime = pubTime;
    }
}
