package com.jalrevo.moerfinance.core.news.handpick;

/**
 * A hand-picked news item shown in the studio news marquee.
 */
public class NewsHandpickItem {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
