package com.jalrevo.moerfinance.framework.view.itemdecoration;

/**
 * The section of one list row: the section's title and whether the row opens or closes it.
 */
public class SectionItem {

    private final String title;
    private final boolean firstInSection;
    private final boolean lastInSection;

    public SectionItem(String title, boolean firstInSection, boolean lastInSection) {
        this.title = title;
        this.firstInSection = firstInSection;
        this.lastInSection = lastInSection;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFirstInSection() {
        return firstInSection;
    }

    public boolean isLastInSection() {
        return lastInSection;
    }
}
