package com.jalrevo.moerfinance.core.preferencestock.model;

/**
 * One of a company's main products in the briefing pie chart: its name and its share, as text.
 */
public class MainProductInfo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
