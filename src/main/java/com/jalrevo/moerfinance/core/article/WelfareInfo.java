package com.jalrevo.moerfinance.core.article;

import java.util.List;

/**
 * A welfare block of an article (unt/v500/articleWelfareInfo, read by Gson): its title and items.
 */
public class WelfareInfo {
    private String title;
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    /** One welfare: icon, title and description. */
    public static class Item {
        private String iconUrl;
        private String title;
        private String description;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
