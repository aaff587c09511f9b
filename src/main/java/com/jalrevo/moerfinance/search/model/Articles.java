/*
 * Holds one article search-result row as a Gson bean whose getters only return the parsed values.
 * Syntheses reuses ListBean for its article list.
 */
package com.jalrevo.moerfinance.search.model;

import java.util.List;

/**
 * A search result of the server, read with Gson (field names are the JSON keys).
 */
public class Articles {

    /**
     * Gson sets these private fields by reflection. A key missing from the JSON leaves its field
     * null, so getRelateStocks can return null rather than an empty list.
     */
    public static class ListBean {
        private String articleId;
        private String authorId;
        private String authorImg;
        private String authorName;
        private String content;
        /**
         * createTime and price stay the server's strings. Nothing here parses them, so any date or
         * number arithmetic needs a parse of its own and must cope with null.
         */
        private String createTime;
        private String dpId;
        private String price;
        private List<String> relateStocks;
        private String summary;
        private String title;
        private String type;

        public String getArticleId() {
            return articleId;
        }

        public String getAuthorId() {
            return authorId;
        }

        public String getAuthorImg() {
            return authorImg;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDpId() {
            return dpId;
        }

        public String getPrice() {
            return price;
        }

        public List<String> getRelateStocks() {
            return relateStocks;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }
}
