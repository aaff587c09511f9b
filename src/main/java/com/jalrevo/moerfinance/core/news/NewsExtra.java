package com.jalrevo.moerfinance.core.news;

public class NewsExtra extends com.jalrevo.moerfinance.i.news.NewsItem {

    /**
     * The link a news item carries to its original page: a line that describes it and its address.
     */
    public static class NewsLink {

        private String description;
        private String url;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
