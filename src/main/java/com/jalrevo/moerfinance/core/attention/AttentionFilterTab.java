package com.jalrevo.moerfinance.core.attention;

/**
 * One filter of the follow feed: its title in the filter list, the type of dynamics it keeps, whether
 * it is the chosen one, and the name the feed's tab shows while it is chosen.
 */
public class AttentionFilterTab {

    private final int title;
    private final String type;
    private boolean selected;
    private final int titleRes;

    public AttentionFilterTab(int title, String type, boolean selected, int titleRes) {
        this.title = title;
        this.type = type;
        this.selected = selected;
        this.titleRes = titleRes;
    }

    public int getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
