package com.jalrevo.moerfinance.api.callback;

/**
 * A page with tabs of its own: which tab is selected and whether the selection changed since it
 * was last shown.
 */
public interface SelectableTab {

    void setSelectedIndex(int position);

    int getSelectedIndex();

    boolean isSelectionChanged();

    void setSelectionChanged(boolean changed);
}
