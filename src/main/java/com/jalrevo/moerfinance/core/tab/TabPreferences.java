package com.jalrevo.moerfinance.core.tab;

import com.jalrevo.moerfinance.core.tab.model.TabGroup;

import java.util.ArrayList;

/**
 * The article tab groups of the home page and the index of the selected group.
 */
public class TabPreferences {

    private static final TabPreferences INSTANCE = new TabPreferences();

    private final ArrayList<TabGroup> groups = new ArrayList<>();
    private int selectedIndex;

    private TabPreferences() {
    }

    public static TabPreferences getInstance() {
        return INSTANCE;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ArrayList<TabGroup> getGroups() {
        return groups;
    }
}
