package com.jalrevo.moerfinance.core.article;

public class WelfareInfo {
    private String items;

    public String getItems() {
        return items;
    }

    private String title;

    public String getTitle() {
        return title;
    }
}
