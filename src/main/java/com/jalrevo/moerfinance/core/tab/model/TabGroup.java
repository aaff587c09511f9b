/*
 * A read-only group of tab items filled by Gson; items is null if absent.
 */
package com.jalrevo.moerfinance.core.tab.model;

public class TabGroup {
    private int id;

    public int getId() {
        return id;
    }

    private java.util.ArrayList<TabItem> items;

    public java.util.ArrayList<TabItem> getItems() {
        return items;
    }
}
