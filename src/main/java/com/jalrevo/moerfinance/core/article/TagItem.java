package com.jalrevo.moerfinance.core.article;

/**
 * One tag the writer can pick for an article (a label or a related statement), known by its name.
 */
public class TagItem {
    private String name;

    public TagItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagItem && (name == null ? ((TagItem) o).name == null : name.equals(((TagItem) o).name));
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
