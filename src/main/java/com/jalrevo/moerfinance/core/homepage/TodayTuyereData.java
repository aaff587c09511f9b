/*
 * Holds today's hot-topic block as a tree: a titled, dated entry owns recommendations, and each
 * recommendation owns the stocks shown under it. Title, date, names, urls and stock values are
 * fixed at construction. Only the lists grow, by adding to the lists their getters return.
 */
package com.jalrevo.moerfinance.core.homepage;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's hot topic ("风口") of the home page: its title, date and recommendations.
 */
public class TodayTuyereData {
    private String title, date;
    /**
     * Final and never replaced, so callers fill it in place through getRecommends.
     */
    private final List<Recommend> recommends = new ArrayList<>();

    public TodayTuyereData(String title, String date) {
        this.title = title;
        this.date = date;
    }

    public String getTitle() { return title; }
    public String getDate() { return date; }
    public List<Recommend> getRecommends() { return recommends; }

    public static class Recommend {
        private String name, url;

        public Recommend(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() { return name; }
        public String getUrl() { return url; }

        /** The stocks the recommendation names, shown under it. */
        private final List<Stock> stocks = new ArrayList<>();

        /**
         * Returns the live list, so adding to it changes this recommendation.
         */
        public List<Stock> getStocks() { return stocks; }

        public static class Stock {
            /**
             * changeRate is kept as the given text; nothing here parses or formats it.
             */
            private String id, name, changeRate;

            public Stock(String id, String name, String changeRate) {
                this.id = id;
                this.name = name;
                this.changeRate = changeRate;
            }

            public String getId() { return id; }
            public String getName() { return name; }
            public String getChangeRate() { return changeRate; }
        }
    }
}
