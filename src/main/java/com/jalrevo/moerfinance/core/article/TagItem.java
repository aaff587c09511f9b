package com.jalrevo.moerfinance.core.article;

public class TagItem {
    private String name;

    public String getName() {
        return name;
    }
}
