package com.jalrevo.moerfinance.i.articleservice;

/**
 * A feature tag of a monthly service: its name and the kind of icon shown with it.
 */
public class ServiceItem {
    protected String name;
    protected int iconType;

    public String getName() {
        return name;
    }

    public int getIconType() {
        return iconType;
    }
}
