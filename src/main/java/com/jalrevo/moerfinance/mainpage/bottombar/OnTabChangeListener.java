package com.jalrevo.moerfinance.mainpage.bottombar;

/**
 * Told by the bottom bar of the main page which tab the user chose.
 */
public interface OnTabChangeListener {

    void onTabSelected(int tabIndex);

    void onTabReselected(int tabIndex);
}
