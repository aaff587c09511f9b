package com.jalrevo.moerfinance.core.social;

/**
 * An extra action in the share sheet (report, comment switch, blacklist): its view id, name and
 * icon.
 */
public class ExtraAction {

    private final int actionId;
    private final String name;
    private final int iconResId;

    public ExtraAction(int actionId, String name, int iconResId) {
        this.actionId = actionId;
        this.name = name;
        this.iconResId = iconResId;
    }

    /**
     * Used as the view id of the action cell, so the click listener can tell the actions apart.
     */
    public int getActionId() {
        return actionId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }
}
