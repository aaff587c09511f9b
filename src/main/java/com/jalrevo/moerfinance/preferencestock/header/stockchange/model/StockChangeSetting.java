package com.jalrevo.moerfinance.preferencestock.header.stockchange.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's stock-change (异动) monitor settings: which change types and which watch-list groups
 * are monitored, and whether reminders and pushes are on.
 */
public class StockChangeSetting {

    @SerializedName("remind")
    private boolean remindEnabled;
    @SerializedName("push")
    private boolean pushEnabled;
    @SerializedName("types")
    private List<TypeItem> types;
    @SerializedName("groups")
    private List<GroupItem> groups;

    public boolean isRemindEnabled() {
        return remindEnabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public List<TypeItem> getTypes() {
        return types;
    }

    public List<GroupItem> getGroups() {
        return groups;
    }

    /**
     * One entry of the settings the user can tick: a change type or a watch-list group.
     */
    public static class SelectableItem {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("selected")
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void toggleSelected() {
            selected = !selected;
        }
    }

    /**
     * One change type the user can monitor.
     */
    public static class TypeItem extends SelectableItem {
    }

    /**
     * One watch-list group whose stocks can be monitored.
     */
    public static class GroupItem extends SelectableItem {
    }
}
