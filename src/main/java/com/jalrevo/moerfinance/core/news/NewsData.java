/*
 * Holds one parsed news bar answer. The service NewsDataManager fills a fresh instance for each
 * answer and adds entries straight into the list from getItems. lastId and lastTime are the
 * cursors that a later fetch passes back.
 */
package com.jalrevo.moerfinance.core.news;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the studio news bar: its items (newsflashes, type "1", and promotions, type "2")
 * and the cursors (last id and time) the next fetch continues from.
 */
public class NewsData {

    /**
     * One bar entry. Its three fields stay null until they are set; the parser fills each one with
     * optString, so a key missing from the answer arrives as an empty string.
     */
    public static class NewsItem {
        private String type;
        private String title;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Both cursors and the list start empty, so a parse that fails early still returns usable
     * empty cursors. The list is mutable, so the parser can add to it directly.
     */
    private String lastId = "";
    private String lastTime = "";
    private List<NewsItem> items = new ArrayList<>();

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public List<NewsItem> getItems() {
        return items;
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
    }
}
