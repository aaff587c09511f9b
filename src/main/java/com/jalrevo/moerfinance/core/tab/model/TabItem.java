/*
 * A read-only tab entry that Gson fills. With no setters, fields stay as parsed, and missing ones
 * stay null or 0.
 */
package com.jalrevo.moerfinance.core.tab.model;

public class TabItem {
    private String id;

    public String getId() {
        return id;
    }

    private String mode;

    public String getMode() {
        return mode;
    }

    private int subType;

    public int getSubType() {
        return subType;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    private int type;

    public int getType() {
        return type;
    }
}
