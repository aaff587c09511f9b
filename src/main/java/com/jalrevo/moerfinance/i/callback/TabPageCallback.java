package com.jalrevo.moerfinance.i.callback;

/**
 * A page shown as one tab of a tabbed screen: it knows its tab index and whether it is the chosen
 * tab, and can be reset to its first state.
 */
public interface TabPageCallback {
    void setTabIndex(int index);

    int getTabIndex();

    boolean isSelected();

    void setSelected(boolean selected);

    void reset();
}
