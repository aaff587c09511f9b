package com.jalrevo.moerfinance.core.studio.data;

/**
 * A studio tag: the label name shown for a studio kind id.
 */
public class StudioTag {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
