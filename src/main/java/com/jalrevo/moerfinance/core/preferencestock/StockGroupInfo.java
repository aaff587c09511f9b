package com.jalrevo.moerfinance.core.preferencestock;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock-change (异动) messages of a watch-list group, newest first, parsed with Gson from the
 * server's answer.
 */
public class StockGroupInfo {

    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One message: its type ("1"/"3" a stock move, "2" a stock-hero listing, "4"/"5" news), the
     * stock, the text, and when it happened.
     */
    public static class Item {

        private String type;

        private String typeText;

        private String typeColor;

        private String stockCode;

        private String name;

        private String content;

        private String newsId;

        private String date;

        private String time;

        public String getType() {
            return type;
        }

        public String getTypeText() {
            return typeText;
        }

        public String getTypeColor() {
            return typeColor;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getNewsId() {
            return newsId;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }
    }

    private String count;

    public String getCount() {
        return count;
    }
}
