package com.jalrevo.moerfinance.framework.view;

import android.view.View;

/**
 * What the main screen's top bars ask of its content: the page on show, and the top tabs chosen.
 */
public interface MainPageCallback {
    /**
     * Brings the page's own tabs to the top tab at index.
     */
    void syncTopTab(int index);

    int getCurrentIndex();

    void onTopTabClick(View tab, int newPosition, int preIndex);

    void onVisibilityChanged(boolean isCurrentTab, int offset);
}
