/*
 * Holds one service entry for a checkable list, keeping its id, title and two flags. The CheckItem
 * view reads the same state as the bean accessors: isChecked returns selected and isEnabled
 * returns selectable. So a change through either name shows in both.
 */
package com.jalrevo.moerfinance.core.common;

/**
 * A monthly service of the group owner that can be offered with a group invitation.
 */
public class ServiceItem implements CheckItem {
    private String id;
    private String title;
    private boolean selected;
    /**
     * Starts true, so an entry can be chosen unless setSelectable(false) is called.
     */
    private boolean selectable = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public boolean isChecked() {
        return selected;
    }

    @Override
    public boolean isEnabled() {
        return selectable;
    }

    /**
     * Returns the bare title, which is null until setTitle is called.
     */
    @Override
    public String toString() {
        return title;
    }
}
