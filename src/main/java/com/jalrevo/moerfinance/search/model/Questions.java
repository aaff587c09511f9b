/*
 * Holds one question search-result row as a Gson bean. Syntheses reuses ListBean for its question
 * list, and the getters only return what was parsed.
 */
package com.jalrevo.moerfinance.search.model;

import java.util.List;

/**
 * A search result of the server, read with Gson (field names are the JSON keys).
 */
public class Questions {

    public static class ListBean {
        private String id;
        private String authorName;
        private String createTime;
        /**
         * picCount and wordCount are ints, so a missing key reads as 0. price stays a string with
         * no parsing.
         */
        private int picCount;
        private String price;
        /**
         * Null when the JSON has no relateStocks key.
         */
        private List<String> relateStocks;
        private String title;
        private int wordCount;

        public String getId() {
            return id;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getPicCount() {
            return picCount;
        }

        public String getPrice() {
            return price;
        }

        public List<String> getRelateStocks() {
            return relateStocks;
        }

        public String getTitle() {
            return title;
        }

        public int getWordCount() {
            return wordCount;
        }
    }
}
